// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): the base that tells transfer listeners of a source's transfers.
package com.google.android.exoplayer2.upstream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseDataSource implements DataSource {
    private final List<TransferListener> listeners = new CopyOnWriteArrayList<>();
    private DataSpec dataSpec;

    @Override
    public void addTransferListener(TransferListener transferListener) {
        listeners.add(transferListener);
    }

    protected void transferStarted(DataSpec dataSpec) {
        this.dataSpec = dataSpec;
        for (TransferListener listener : listeners) {
            listener.onTransferStart(this, dataSpec, true);
        }
    }

    protected void bytesTransferred(int bytes) {
        for (TransferListener listener : listeners) {
            listener.onBytesTransferred(this, dataSpec, true, bytes);
        }
    }

    protected void transferEnded() {
        if (dataSpec != null) {
            for (TransferListener listener : listeners) {
                listener.onTransferEnd(this, dataSpec, true);
            }
            dataSpec = null;
        }
    }
}
