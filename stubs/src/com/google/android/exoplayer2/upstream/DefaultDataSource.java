// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the default source: file and content URIs are read here, anything else
// (http, https) by the base source it is given.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.io.IOException;
import java.io.InputStream;

public class DefaultDataSource extends BaseDataSource {
    private final Context context;
    private final DataSource baseDataSource;
    private DataSource httpSource;
    private InputStream localInput;
    private Uri uri;

    public DefaultDataSource(Context context, DataSource baseDataSource) {
        this.context = context.getApplicationContext();
        this.baseDataSource = baseDataSource;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        super.addTransferListener(transferListener);
        baseDataSource.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme) || "content".equals(scheme)) {
            localInput = context.getContentResolver().openInputStream(scheme == null ? Uri.parse("file://" + uri) : uri);
            transferStarted(dataSpec);
            return C.LENGTH_UNSET;
        }
        httpSource = baseDataSource;
        return httpSource.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (httpSource != null) {
            return httpSource.read(buffer, offset, readLength);
        }
        int read = localInput.read(buffer, offset, readLength);
        return read == -1 ? C.RESULT_END_OF_INPUT : read;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        if (httpSource != null) {
            DataSource source = httpSource;
            httpSource = null;
            source.close();
        } else if (localInput != null) {
            localInput.close();
            localInput = null;
            transferEnded();
        }
    }
}
