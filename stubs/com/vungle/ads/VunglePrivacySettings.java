// Stand-in for Vungle's VunglePrivacySettings (Vungle SDK, an ad-mediation partner): keeps the
// consent values it is given.
package com.vungle.ads;

public class VunglePrivacySettings {

    private static boolean gdprConsent;
    private static String gdprMessageVersion;
    private static boolean ccpaStatus;

    public static void setGDPRStatus(boolean consent, String messageVersion) {
        gdprConsent = consent;
        gdprMessageVersion = messageVersion;
    }

    public static void setCCPAStatus(boolean status) {
        ccpaStatus = status;
    }
}
