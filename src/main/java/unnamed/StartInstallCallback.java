/*
 * SplitInstallCallback subclass that only passes its client and task to the superclass.
 */
package unnamed;

import com.google.android.play.core.tasks.h;

final class StartInstallCallback extends SplitInstallCallback {
    StartInstallCallback(SplitInstallServiceClient client, h task) {
        super(client, task);
    }
}
