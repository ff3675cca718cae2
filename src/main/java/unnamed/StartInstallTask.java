/*
 * Starts one install request for modules and languages together. Both collections are converted
 * and merged into a single list, modules first and then languages. The list is sent with package
 * name and extras and a StartInstallCallback bound to the last constructor task.
 */
package unnamed;

import android.os.RemoteException;

import java.util.Collection;
import java.util.List;

final class StartInstallTask extends com.google.android.play.core.internal.r {

    StartInstallTask(SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task, Collection modules,
            Collection languages, com.google.android.play.core.tasks.h preManagerTask)
    {
        super(task);
        this.manager = manager;
        this.modules = modules;
        this.languages = languages;
        this.task = preManagerTask;
    }

    @Override
    public final void a() {
        // The language entries are appended to the list from toModuleList, so that list must
        // support addAll. The conversion sits outside the try, so its exceptions are not logged
        // here.
        List entries = SplitInstallServiceClient.toModuleList(modules);
        entries.addAll(SplitInstallServiceClient.toLanguageList(languages));
        try {
            manager.service.getService().startInstall(
                    manager.packageName, entries, SplitInstallServiceClient.getExtras(), new StartInstallCallback(manager, task));
        } catch (RemoteException e) {
            // The log shows the original collections, and the RemoteException reaches task.a
            // inside a RuntimeException.
            SplitInstallServiceClient.logger.error(e, "startInstall(%s,%s)", modules, languages);
            task.a(new RuntimeException(e));
        }
    }

    private final SplitInstallServiceClient manager;
    private final Collection modules;
    private final com.google.android.play.core.tasks.h task;
    private final Collection languages;
}
