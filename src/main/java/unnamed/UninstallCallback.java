/*
 * Another SplitInstallCallback subclass whose constructor only hands its client and task to the
 * superclass.
 */
package unnamed;

import com.google.android.play.core.tasks.h;

final class UninstallCallback extends SplitInstallCallback {
    UninstallCallback(SplitInstallServiceClient client, h task) {
        super(client, task);
    }
}
