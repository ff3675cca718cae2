// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): reads an http(s) URI with HttpURLConnection.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource extends BaseDataSource {
    private final String userAgent;
    private HttpURLConnection connection;
    private InputStream input;
    private Uri uri;

    public DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            close();
            throw new IOException("Response code: " + code);
        }
        input = connection.getInputStream();
        transferStarted(dataSpec);
        return connection.getContentLengthLong() < 0 ? C.LENGTH_UNSET : connection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = input.read(buffer, offset, readLength);
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesTransferred(read);
        return read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (input != null) {
                input.close();
            }
        } finally {
            input = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            transferEnded();
        }
    }
}
