/*
 * Passes the client and task to SplitInstallCallback unchanged and adds no behaviour.
 */
package unnamed;

import com.google.android.play.core.tasks.h;

final class LanguageUninstallCallback extends SplitInstallCallback {
    LanguageUninstallCallback(SplitInstallServiceClient client, h task) {
        super(client, task);
    }
}
