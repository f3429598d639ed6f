// Stand-in for the InMobi mediation adapter's InMobiConsent (an ad-mediation partner): takes the GDPR
// consent object it is given; no stand-in ad reads it.
package com.google.ads.mediation.inmobi;

import org.json.JSONObject;

public class InMobiConsent {

    public static void updateGDPRConsent(JSONObject consentObject) {
    }
}
