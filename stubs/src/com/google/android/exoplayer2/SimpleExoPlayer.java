// Stand-in for ExoPlayer 2.9 (only 2.19 is served, without this API): a plain stand-in for the renderer. prepare() opens the media source's
// DataSource on a worker thread and reads the stream while playWhenReady holds, without decoding audio;
// buffering, ready, ended and errors reach the listeners on the thread that made the player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static int nextAudioSessionId = 1;

    private final Handler handler;
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnalyticsListener> analyticsListeners = new CopyOnWriteArrayList<>();
    private final int audioSessionId = nextAudioSessionId++;
    private volatile boolean playWhenReady;
    private volatile int state = STATE_IDLE;
    private volatile float volume = 1f;
    private Thread loader;
    private volatile DataSource openSource;

    SimpleExoPlayer(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    @Override
    public void seekTo(long positionMs) {
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    public synchronized void prepare(MediaSource mediaSource) {
        stopLoading();
        final DataSource source = mediaSource.getDataSourceFactory().createDataSource();
        final DataSpec spec = new DataSpec(mediaSource.getUri());
        changeState(STATE_BUFFERING);
        loader = new Thread(() -> load(source, spec), "stand-in-player");
        loader.start();
    }

    private void load(DataSource source, DataSpec spec) {
        byte[] buffer = new byte[4096];
        try {
            openSource = source;
            source.open(spec);
            post(() -> {
                changeState(STATE_READY);
                for (AnalyticsListener listener : analyticsListeners) {
                    listener.onAudioSessionId(new AnalyticsListener.EventTime(), audioSessionId);
                }
            });
            while (!Thread.currentThread().isInterrupted()) {
                if (!playWhenReady) {
                    Thread.sleep(20);
                    continue;
                }
                if (source.read(buffer, 0, buffer.length) == C.RESULT_END_OF_INPUT) {
                    post(() -> changeState(STATE_ENDED));
                    break;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            if (!Thread.currentThread().isInterrupted()) {
                post(() -> {
                    changeState(STATE_IDLE);
                    ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                });
            }
        } finally {
            try {
                source.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void post(Runnable event) {
        final Thread current = loader;
        handler.post(() -> {
            if (current == loader) {
                event.run();
            }
        });
    }

    private void changeState(int newState) {
        if (state != newState) {
            state = newState;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, newState);
            }
        }
    }

    private synchronized void stopLoading() {
        if (loader != null) {
            loader.interrupt();
            DataSource source = openSource;
            if (source != null) {
                try {
                    source.close();
                } catch (Exception ignored) {
                }
            }
            loader = null;
        }
    }

    @Override
    public void stop() {
        stopLoading();
        changeState(STATE_IDLE);
    }

    @Override
    public void release() {
        stopLoading();
        listeners.clear();
        analyticsListeners.clear();
        state = STATE_IDLE;
    }
}
