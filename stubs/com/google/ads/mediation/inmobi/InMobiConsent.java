// Stand-in for the InMobi mediation adapter's InMobiConsent (an ad-mediation partner): keeps the GDPR
// consent object it is given.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {

    private static JSONObject consent;

    public static void updateGDPRConsent(JSONObject consentObject) {
        consent = consentObject;
    }
}
