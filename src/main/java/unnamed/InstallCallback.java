/*
 * Passes the client and task straight to SplitInstallCallback and adds no behaviour.
 */
package unnamed;

import com.google.android.play.core.tasks.h;

final class InstallCallback extends SplitInstallCallback {
    InstallCallback(SplitInstallServiceClient client, h task) {
        super(client, task);
    }
}
