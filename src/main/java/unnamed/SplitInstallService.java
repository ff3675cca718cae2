package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

/**
 * The split-install service as the tasks call it: each call answers through the callback it is given.
 */
public interface SplitInstallService {
    void a(String packageName, List modules, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void a(String packageName, int sessionId, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void a(String packageName, int sessionId, SplitInstallCallback callback) throws RemoteException;

    void a(String packageName, SplitInstallCallback callback) throws RemoteException;

    void b(String packageName, List modules, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void c(String packageName, List modules, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void d(String packageName, List languages, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void e(String packageName, List languages, Bundle extras, SplitInstallCallback callback) throws RemoteException;
}
