/*
 * Each public method makes a fresh h and wraps it, with the client and its arguments, in a call
 * object. It then posts that call to the ServiceHost scheduler and returns task.a() at once,
 * before the call has run. Static helpers build the empty extras and the per-item Bundle lists,
 * and one static Logger serves all instances.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import com.google.android.play.core.internal.r;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.h;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Client of the split-install service: each call becomes a task run on the host's scheduler.
 */
public class SplitInstallServiceClient {
    static final Logger logger = new Logger("SplitInstallServiceClient");

    final ServiceHost service;
    final String packageName;

    public SplitInstallServiceClient(String packageName, ServiceHost service) {
        this.packageName = packageName;
        this.service = service;
    }

    static final class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        /**
         * String.format runs first, so the args must match the format's placeholders, or it throws
         * before anything is logged.
         */
        void error(Throwable error, String format, Object... args) {
            Log.e(tag, String.format(format, args), error);
        }
    }

    /**
     * A new empty Bundle on each call, so filling one never affects another.
     */
    static Bundle getExtras() {
        return new Bundle();
    }

    /** One bundle per module, in a list that accepts more entries. */
    static List<Bundle> toModuleList(Collection modules) {
        List<Bundle> list = new ArrayList<>(modules.size());
        // Order is kept, and each element must be a String, or the cast throws ClassCastException.
        for (Object module : modules) {
            Bundle bundle = new Bundle();
            bundle.putString("module_name", (String) module);
            list.add(bundle);
        }
        return list;
    }

    static List<Bundle> toLanguageList(Collection languages) {
        List<Bundle> list = new ArrayList<>(languages.size());
        for (Object language : languages) {
            Bundle bundle = new Bundle();
            // Same shape as toModuleList, but keyed by "language" instead of "module_name".
            bundle.putString("language", (String) language);
            list.add(bundle);
        }
        return list;
    }

    private <T> Task<T> run(h<T> task, r call) {
        // Handler.post queues the call for the scheduler's thread, so nothing runs here and
        // callers get the Task before any service work happens.
        service.getScheduler().post(call);
        return task.a();
    }

    public Task<Integer> startInstall(Collection<String> modules, Collection<String> languages) {
        h<Integer> task = new h<>();
        // The only call that takes both modules and languages.
        return run(task, new StartInstallTask(this, task, modules, languages, task));
    }

    public Task<Void> cancelInstall(int sessionId) {
        h<Void> task = new h<>();
        // The session id is forwarded as given, with no range check here.
        return run(task, new CancelInstallTask(this, task, sessionId, task));
    }

    public Task<Object> getSessionState(int sessionId) {
        h<Object> task = new h<>();
        return run(task, new GetSessionStateTask(this, task, sessionId, task));
    }

    public Task<Object> getSessionStates() {
        h<Object> task = new h<>();
        return run(task, new GetSessionStatesTask(this, task, task));
    }

    public Task<Void> deferredInstall(List<String> modules) {
        h<Void> task = new h<>();
        return run(task, new DeferredInstallTask(this, task, modules, task));
    }

    public Task<Void> deferredUninstall(List<String> modules) {
        h<Void> task = new h<>();
        return run(task, new DeferredUninstallTask(this, task, modules, task));
    }

    public Task<Void> deferredLanguageInstall(List<String> languages) {
        h<Void> task = new h<>();
        return run(task, new DeferredLanguageInstallTask(this, task, languages, task));
    }

    public Task<Void> deferredLanguageUninstall(List<String> languages) {
        h<Void> task = new h<>();
        return run(task, new DeferredLanguageUninstallTask(this, task, languages, task));
    }
}
