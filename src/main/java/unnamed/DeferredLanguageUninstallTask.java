/*
 * Sends a deferred uninstall request for languages, in the same shape as the language install. The
 * list goes through toLanguageList, and a LanguageUninstallCallback bound to the last constructor
 * task receives the reply. The first task goes only to the superclass constructor.
 */
package unnamed;

import android.os.RemoteException;

import java.util.List;

final class DeferredLanguageUninstallTask extends com.google.android.play.core.internal.r {

    DeferredLanguageUninstallTask(SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task,
            List languages, com.google.android.play.core.tasks.h pre)
    {
        super(task);
        this.manager = manager;
        this.languages = languages;
        this.task = pre;
    }

    @Override
    public final void a() {
        try {
            List languageList = SplitInstallServiceClient.toLanguageList(languages);
            manager.service.getService().deferredLanguageUninstall(manager.packageName, languageList, SplitInstallServiceClient.getExtras(),
                    new LanguageUninstallCallback(manager, task));
        } catch (RemoteException exception) {
            SplitInstallServiceClient.logger.error(exception, "deferredLanguageUninstall(%s)", languages);
            task.a(new RuntimeException(exception));
        }
    }

    private final SplitInstallServiceClient manager;
    private final com.google.android.play.core.tasks.h task;
    private final List languages;
}
