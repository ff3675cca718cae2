/*
 * Checks pure helpers with fixed inputs: Russian plural endings, relative ages counted from a
 * server date held in a static field, the text shown for a station's current track, the four
 * station sort orders, and the splitting of an ICY metadata block into title and URL. Each test
 * reads only the values it passes in, except the age test, which sets the shared server date
 * first.
 */
package com.belteria.online.radio;

import static org.junit.Assert.assertEquals;

import com.belteria.online.radio.icy.IcyHttpDataSource;
import com.belteria.online.radio.utils.JsonUtils;
import com.belteria.online.radio.utils.MyJSONComparator;
import com.belteria.online.radio.utils.TimeAgo;
import com.belteria.online.radio.utils.Tools;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: plural forms, ages, track clean-up, sort orders, ICY metadata. */
public class RulesTest {

    @Test
    public void pluralFormsFollowRussianRules() {
        // The count picks the word form: 1 and 21 take the first word, 3 the second, and 5, 12 and
        // 0 the third, so 21 follows its last digit while 12, in the teens, does not.
        assertEquals("1 станция", JsonUtils.choosePluralMerge(1, "станция", "станции", "станций"));
        assertEquals("3 станции", JsonUtils.choosePluralMerge(3, "станция", "станции", "станций"));
        assertEquals("5 станций", JsonUtils.choosePluralMerge(5, "станция", "станции", "станций"));
        assertEquals("12 станций", JsonUtils.choosePluralMerge(12, "станция", "станции", "станций"));
        assertEquals("21 станция", JsonUtils.choosePluralMerge(21, "станция", "станции", "станций"));
        assertEquals("0 станций", JsonUtils.choosePluralMerge(0, "станция", "станции", "станций"));
    }

    @Test
    public void agesAreMeasuredAgainstTheServerClock() {
        // SERVER_DATE is static, so it stays set for later tests in the same JVM. Against it the
        // ages below are 2 hours, 5 days and 1 hour (reported as 5 days), and zero.
        Constants.SERVER_DATE = "2026-12-16 12:00:00";
        assertEquals("2 часа назад", TimeAgo.getDate("2026-12-16 10:00:00"));
        assertEquals("5 дней назад", TimeAgo.getDate("2026-12-11 11:00:00"));
        assertEquals("только что", TimeAgo.getDate("2026-12-16 12:00:00"));
        // A negative duration also reads as just now, not as a time in the future.
        assertEquals("только что", TimeAgo.toDuration(-5));
    }

    @Test
    public void placeholderTracksAndListedStationsShowNoTrack() {
        assertEquals(" ", Tools.checkStationTrack("", "1"));
        assertEquals(Constants.STATE_NON_CURRENT_TRACK, Tools.checkStationTrack(" - ", "1"));
        // Only the second argument differs between these two lines: with "299" a real track text
        // is replaced by the no-track constant, and with "300" it is passed through unchanged.
        assertEquals(Constants.STATE_NON_CURRENT_TRACK, Tools.checkStationTrack("Artist - Song", "299"));
        assertEquals("Artist - Song", Tools.checkStationTrack("Artist - Song", "300"));
    }

    @Test
    public void stationSortOrders() throws Exception {
        JSONObject a = new JSONObject("{\"name\":\"бит\",\"cats\":\"Рок\",\"totalViews\":\"5\",\"rateAvg\":\"4.5\"}");
        JSONObject b = new JSONObject("{\"name\":\"Альфа\",\"cats\":\"Джаз\",\"totalViews\":\"50\",\"rateAvg\":\"3.0\"}");
        List<JSONObject> list = new ArrayList<>(Arrays.asList(a, b));
        list.sort(new MyJSONComparator("name"));
        assertEquals(b, list.get(0));
        // Rating and popularity put the larger value first: a has 4.5 against 3.0, and b has 50
        // views against 5. Genre compares cats, where Джаз comes before Рок.
        list.sort(new MyJSONComparator("rating"));
        assertEquals(a, list.get(0));
        list.sort(new MyJSONComparator("popular"));
        assertEquals(b, list.get(0));
        list.sort(new MyJSONComparator("genre"));
        assertEquals(b, list.get(0));
    }

    @Test
    public void icyMetadataBlocksAreSplitIntoFields() {
        IcyHttpDataSource.IcyMetadata meta = IcyHttpDataSource.IcyMetadata.parse("StreamTitle='Kino Set - Blue Evening';StreamUrl='';");
        assertEquals("Kino Set - Blue Evening", meta.getStreamTitle());
        assertEquals("", meta.getStreamUrl());
        // An empty block gives a null title, not an empty string, unlike the empty StreamUrl
        // above.
        assertEquals(null, IcyHttpDataSource.IcyMetadata.parse("").getStreamTitle());
    }
}
