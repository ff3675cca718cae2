/*
 * Eight void calls, each naming the package and taking a SplitInstallCallback. Any of them may
 * throw RemoteException instead of answering.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

/**
 * The split-install service as the tasks call it: each call answers through the callback it is given.
 */
public interface SplitInstallService {
    /**
     * Module and language lists are raw Lists, so element types are not checked here.
     */
    void startInstall(String packageName, List modules, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void cancelInstall(String packageName, int sessionId, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void getSessionState(String packageName, int sessionId, SplitInstallCallback callback) throws RemoteException;

    void getSessionStates(String packageName, SplitInstallCallback callback) throws RemoteException;

    /**
     * The four deferred calls share one shape: the package, a list, extras and the callback. They
     * cover install and uninstall, for modules and for languages.
     */
    void deferredUninstall(String packageName, List modules, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void deferredInstall(String packageName, List modules, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void deferredLanguageInstall(String packageName, List languages, Bundle extras, SplitInstallCallback callback) throws RemoteException;

    void deferredLanguageUninstall(String packageName, List languages, Bundle extras, SplitInstallCallback callback) throws RemoteException;
}
