// Stand-in for Vungle's VunglePrivacySettings (Vungle SDK, an ad-mediation partner): takes the
// consent values it is given; no stand-in ad reads them.
package com.vungle.ads;

public class VunglePrivacySettings {

    public static void setGDPRStatus(boolean consent, String messageVersion) {
    }

    public static void setCCPAStatus(boolean status) {
    }
}
