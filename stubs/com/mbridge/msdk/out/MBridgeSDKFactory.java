// Stand-in for Mintegral's MBridgeSDKFactory (Mintegral SDK, an ad-mediation partner): hands out the
// one SDK object, which keeps the consent values it is given.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBridgeSDKFactory {

    private static final MBridgeSDK sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }

    public static class MBridgeSDK {

        private int consentStatus;
        private boolean doNotTrack;

        public void setConsentStatus(Context context, int status) {
            consentStatus = status;
        }

        public void setDoNotTrackStatus(Context context, boolean value) {
            doNotTrack = value;
        }
    }
}
