// Stand-in for the Install Referrer library's client; the Play Store is not here. The connection
// answers SERVICE_UNAVAILABLE unless a test's own call has set the referrer details.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.RemoteException;

public class InstallReferrerClient {
    public interface InstallReferrerResponse {
        int OK = 0;
        int SERVICE_UNAVAILABLE = 1;
        int FEATURE_NOT_SUPPORTED = 2;
    }

    private static ReferrerDetails referrerDetails;

    /** A test's call: the details the Play Store would give. */
    public static void setReferrerDetails(ReferrerDetails details) {
        referrerDetails = details;
    }

    private boolean connected;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public void startConnection(InstallReferrerStateListener listener) {
        connected = referrerDetails != null;
        listener.onInstallReferrerSetupFinished(connected ? InstallReferrerResponse.OK
                : InstallReferrerResponse.SERVICE_UNAVAILABLE);
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected");
        }
        return referrerDetails;
    }

    public void endConnection() {
        connected = false;
    }
}
