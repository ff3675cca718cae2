/*
 * Sends a deferred install request for languages. toLanguageList converts the list, and the call
 * carries the client's package name, extras and a LanguageInstallCallback. The last constructor
 * task gets both the callback and any failure, and the first goes only to the superclass.
 */
package unnamed;

import android.os.RemoteException;

import java.util.List;

final class DeferredLanguageInstallTask extends com.google.android.play.core.internal.r {

    DeferredLanguageInstallTask(SplitInstallServiceClient manager, com.google.android.play.core.tasks.h task,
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
            manager.service.getService().deferredLanguageInstall(manager.packageName, languageList, SplitInstallServiceClient.getExtras(),
                    new LanguageInstallCallback(manager, task));
        } catch (RemoteException exception) {
            SplitInstallServiceClient.logger.error(exception, "deferredLanguageInstall(%s)", languages);
            task.a(new RuntimeException(exception));
        }
    }

    private final SplitInstallServiceClient manager;
    private final com.google.android.play.core.tasks.h task;
    private final List languages;
}
