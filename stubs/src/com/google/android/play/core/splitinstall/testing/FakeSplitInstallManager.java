// Stand-in for Play Core's FakeSplitInstallManager, written from the calls that unnamed's DownloadSimulator,
// FakeSessionCallback, PendingDownloadRunner and SessionStateNotifier make on it. It keeps the shared
// session state, the installed modules and languages, a cancel flag, and the state listeners.
package com.google.android.play.core.splitinstall.testing;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Listeners here are plain Consumer objects, while the library's manager registers
 * SplitInstallStateUpdatedListener objects. The library's cancelInstall takes a session id and
 * returns a Task; this one takes no argument and only sets a flag, read through c(manager).
 */
public class FakeSplitInstallManager {
    public static final int PENDING = 1, DOWNLOADING = 2, DOWNLOADED = 3, INSTALLED = 5, FAILED = 6;

    private static final AtomicReference<SplitInstallSessionState> STATE = new AtomicReference<>(
            new SplitInstallSessionState(0, 0, 0, 0, Collections.emptyList(), Collections.emptyList()));
    private static long progressDelayMillis = 10;

    private final Listeners listeners = new Listeners();
    private final AtomicBoolean cancelRequested = new AtomicBoolean();
    private final Set<String> installedModules = Collections.synchronizedSet(new LinkedHashSet<>());
    private final Set<String> installedLanguages = Collections.synchronizedSet(new LinkedHashSet<>());
    private int errorCode;

    public static final class Listeners {
        private final List<Consumer<SplitInstallSessionState>> list = new CopyOnWriteArrayList<>();

        public void a(SplitInstallSessionState state) {
            for (Consumer<SplitInstallSessionState> listener : list) {
                listener.accept(state);
            }
        }
    }

    public void registerListener(Consumer<SplitInstallSessionState> listener) {
        listeners.list.add(listener);
    }

    public void cancelInstall() {
        cancelRequested.set(true);
    }

    public Set<String> getInstalledModules() {
        return new LinkedHashSet<>(installedModules);
    }

    public Set<String> getInstalledLanguages() {
        return new LinkedHashSet<>(installedLanguages);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static void setProgressDelayMillis(long millis) {
        progressDelayMillis = millis;
    }

    private void update(int status, long bytes, long total, Collection<String> modules, Collection<String> languages) {
        SplitInstallSessionState old = STATE.get();
        STATE.set(new SplitInstallSessionState(old.sessionId(), status, bytes, total,
                modules == null ? old.moduleNames() : new ArrayList<>(modules),
                languages == null ? old.languages() : new ArrayList<>(languages)));
    }

    private void notifyState() {
        listeners.a(STATE.get());
    }

    public static Listeners a(FakeSplitInstallManager manager) {
        return manager.listeners;
    }

    public static AtomicReference<SplitInstallSessionState> zW() {
        return STATE;
    }

    /** A new session for these modules starts as pending. */
    public static void a(FakeSplitInstallManager manager, List modules) {
        SplitInstallSessionState old = STATE.get();
        manager.cancelRequested.set(false);
        STATE.set(new SplitInstallSessionState(old.sessionId() + 1, PENDING, 0, 0,
                new ArrayList<String>(modules), Collections.emptyList()));
        manager.notifyState();
    }

    /** Records a status and its byte count in the shared state; listeners hear of it through b(manager). */
    public static void a(FakeSplitInstallManager manager, int status, Long bytes) {
        SplitInstallSessionState old = STATE.get();
        manager.update(status, bytes, Math.max(old.totalBytesToDownload(), bytes), null, null);
    }

    public static void b(FakeSplitInstallManager manager) {
        manager.notifyState();
    }

    public static long a() {
        return progressDelayMillis;
    }

    public static AtomicBoolean c(FakeSplitInstallManager manager) {
        return manager.cancelRequested;
    }

    /** A negative status is an error code: the session fails with it. */
    public static void a(FakeSplitInstallManager manager, int status) {
        SplitInstallSessionState old = STATE.get();
        if (status < 0) {
            manager.errorCode = status;
            status = FAILED;
        }
        manager.update(status, old.bytesDownloaded(), old.totalBytesToDownload(), null, null);
        manager.notifyState();
    }

    /** The download finished: all bytes are in and the session waits to be installed. */
    public static void a(FakeSplitInstallManager manager, List modules, List languages, long totalBytes) {
        manager.update(DOWNLOADED, totalBytes, totalBytes, modules, languages);
        manager.notifyState();
    }

    public static Collection<String> d(FakeSplitInstallManager manager) {
        return manager.installedModules;
    }

    /** The last step: modules and languages are installed. */
    public static void b(FakeSplitInstallManager manager, List languages, List modules, long totalBytes) {
        manager.installedModules.addAll(modules);
        manager.installedLanguages.addAll(languages);
        manager.update(INSTALLED, totalBytes, totalBytes, modules, languages);
        manager.notifyState();
    }
}
