// Stand-in for AppLovin's AppLovinPrivacySettings (AppLovin SDK, an ad-mediation partner): keeps the
// consent values it is given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    private static boolean hasUserConsent;
    private static boolean doNotSell;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }
}
