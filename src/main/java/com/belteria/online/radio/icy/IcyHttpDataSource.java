/*
 * Reads an ICY radio stream through OkHttp for ExoPlayer. open asks for inline metadata and
 * reports the icy-* response headers once. It reads icy-metaint, the number of audio bytes between
 * metadata blocks. read then returns only audio: a counter caps each read at the next block
 * boundary, and when it reaches zero the block is consumed first. A block's text is passed to the
 * metadata listener only when it differs from the last block. close releases the response and ends
 * the transfer.
 */
package com.belteria.online.radio.icy;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP source for SHOUTcast/Icecast streams. It asks for ICY metadata, reports the icy-* headers,
 * and takes the metadata blocks the server interleaves every icy-metaint bytes out of the audio,
 * reporting each block that differs from the previous one.
 */
public class IcyHttpDataSource extends BaseDataSource {

    /**
     * Called once per open with the response's icy-* headers.
     */
    public interface IcyHeadersListener {
        void onIcyHeaders(IcyHeaders icyHeaders);
    }

    /**
     * Called only when a block's text differs from the previous block's.
     */
    public interface IcyMetadataListener {
        void onIcyMetaData(IcyMetadata icyMetadata);
    }

    public static final class IcyHeaders {
        private final int bitRate;
        private final String genre;
        private final String name;
        private final String url;
        private final boolean isPublic;
        /**
         * The number of audio bytes between metadata blocks; 0 when the server sent none.
         */
        private final int metaInt;

        IcyHeaders(int bitRate, String genre, String name, String url, boolean isPublic, int metaInt) {
            this.bitRate = bitRate;
            this.genre = genre;
            this.name = name;
            this.url = url;
            this.isPublic = isPublic;
            this.metaInt = metaInt;
        }

        public int getBitRate() {
            return bitRate;
        }

        public String getGenre() {
            return genre;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public boolean isPublic() {
            return isPublic;
        }

        public int getMetaInt() {
            return metaInt;
        }
    }

    public static final class IcyMetadata {
        private final Map<String, String> metadata;

        IcyMetadata(Map<String, String> metadata) {
            this.metadata = metadata;
        }

        public String getStreamTitle() {
            return metadata.get("StreamTitle");
        }

        public String getStreamUrl() {
            return metadata.get("StreamUrl");
        }

        public Map<String, String> getMetadata() {
            return metadata;
        }

        /** Parses a block such as {@code StreamTitle='Artist - Song';StreamUrl='';}. */
        public static IcyMetadata parse(String block) {
            Map<String, String> values = new LinkedHashMap<>();
            // Non-greedy match up to the next "';": "StreamTitle='A - B';StreamUrl='';" gives
            // StreamTitle=A - B and an empty StreamUrl, kept in block order.
            Matcher m = Pattern.compile("(\\w+)='(.*?)';").matcher(block);
            while (m.find()) {
                values.put(m.group(1), m.group(2));
            }
            return new IcyMetadata(values);
        }
    }

    private final Call.Factory callFactory;
    private final String userAgent;
    private final IcyHeadersListener headersListener;
    private final IcyMetadataListener metadataListener;

    private Uri uri;
    private Response response;
    private InputStream input;
    private int metaInt;
    /**
     * Audio bytes left before the next metadata block; counts down from metaInt.
     */
    private int bytesUntilMetadata;
    /**
     * Text of the last reported block, used to drop repeats.
     */
    private String lastMetadata;

    public IcyHttpDataSource(Call.Factory callFactory, String userAgent,
                             IcyHeadersListener headersListener, IcyMetadataListener metadataListener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
        this.headersListener = headersListener;
        this.metadataListener = metadataListener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        // Icy-MetaData: 1 asks the server to interleave metadata, which it signals with
        // icy-metaint.
        Request.Builder request = new Request.Builder().url(uri.toString()).header("Icy-MetaData", "1");
        if (userAgent != null) {
            request.header("User-Agent", userAgent);
        }
        response = callFactory.newCall(request.build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            // The code is read before close, because close drops the response.
            int code = response.code();
            close();
            throw new IOException("Response code: " + code);
        }
        // Without icy-metaint, metaInt is 0 and read passes the body through unchanged.
        metaInt = parseInt(response.header("icy-metaint"));
        bytesUntilMetadata = metaInt;
        if (headersListener != null) {
            headersListener.onIcyHeaders(new IcyHeaders(parseInt(response.header("icy-br")),
                    response.header("icy-genre"), response.header("icy-name"), response.header("icy-url"),
                    "1".equals(response.header("icy-pub")), metaInt));
        }
        input = response.body().byteStream();
        transferStarted(dataSpec);
        // A live stream has no known length.
        return C.LENGTH_UNSET;
    }

    private static int parseInt(String value) {
        try {
            // Only the first comma-separated part counts, so "128,128" gives 128; a missing or
            // non-numeric value gives 0.
            return value == null ? 0 : Integer.parseInt(value.split(",")[0].trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // A counter at zero means the next byte is a metadata length, so the block is consumed
        // before any audio is returned.
        if (metaInt > 0 && bytesUntilMetadata == 0) {
            readMetadata();
            bytesUntilMetadata = metaInt;
        }
        // Capping the read at the bytes left keeps audio reads from running into a block: with 100
        // bytes left and readLength 4096, at most 100 bytes are read.
        int length = metaInt > 0 ? Math.min(readLength, bytesUntilMetadata) : readLength;
        int read = input.read(buffer, offset, length);
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (metaInt > 0) {
            bytesUntilMetadata -= read;
        }
        bytesTransferred(read);
        return read;
    }

    private void readMetadata() throws IOException {
        // The length byte counts 16-byte units, so 2 means 32 bytes and 255 means 4080. A 0 means
        // an empty block. End of stream (-1) also returns here, and the next audio read then
        // reports the end.
        int size = input.read();
        if (size <= 0) {
            return;
        }
        byte[] block = new byte[size * 16];
        int got = 0;
        // read may return fewer bytes than asked for, so the loop runs until the block is full.
        while (got < block.length) {
            int n = input.read(block, got, block.length - got);
            if (n == -1) {
                throw new IOException("Stream ended inside a metadata block");
            }
            got += n;
        }
        // Blocks are padded with NUL bytes to a multiple of 16; the padding is stripped here.
        String text = new String(block, StandardCharsets.UTF_8).trim().replace("\0", "");
        if (!text.equals(lastMetadata)) {
            lastMetadata = text;
            if (metadataListener != null) {
                metadataListener.onIcyMetaData(IcyMetadata.parse(text));
            }
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        // The finally block clears the fields and ends the transfer even if closing the response
        // throws.
        try {
            if (response != null) {
                response.close();
            }
        } finally {
            response = null;
            input = null;
            transferEnded();
        }
    }
}
