// Stand-in for Mintegral's MBridgeSDKFactory (Mintegral SDK, an ad-mediation partner): hands out the
// one SDK object, which takes the consent values it is given; no stand-in ad reads them.
package com.mbridge.msdk.out;

import android.content.Context;

public class MBridgeSDKFactory {

    private static final MBridgeSDK sdk = new MBridgeSDK();

    public static MBridgeSDK getMBridgeSDK() {
        return sdk;
    }

    public static class MBridgeSDK {

        public void setConsentStatus(Context context, int status) {
        }

        public void setDoNotTrackStatus(Context context, boolean value) {
        }
    }
}
