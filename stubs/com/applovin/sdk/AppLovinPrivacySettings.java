// Stand-in for AppLovin's AppLovinPrivacySettings (AppLovin SDK, an ad-mediation partner): takes the
// consent values it is given; no stand-in ad reads them.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean consent, Context context) {
    }

    public static void setDoNotSell(boolean value, Context context) {
    }
}
