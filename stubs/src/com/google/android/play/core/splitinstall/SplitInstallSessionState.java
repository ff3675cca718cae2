// Stand-in for the Play Core split-install session state value.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no errorCode() or resolutionIntent(), unlike the library's session state; here the error
 * code sits in FakeSplitInstallManager.
 */
public final class SplitInstallSessionState {
    private final int sessionId;
    private final int status;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final List<String> moduleNames;
    private final List<String> languages;

    public SplitInstallSessionState(int sessionId, int status, long bytesDownloaded, long totalBytesToDownload,
                                    List<String> moduleNames, List<String> languages) {
        this.sessionId = sessionId;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNames = new ArrayList<>(moduleNames);
        this.languages = new ArrayList<>(languages);
    }

    public int sessionId() {
        return sessionId;
    }

    public int status() {
        return status;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }

    public List<String> languages() {
        return languages;
    }
}
