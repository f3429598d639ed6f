// Stand-in for Unity Ads' MetaData (Unity Ads SDK, an ad-mediation partner): takes the values set on it
// and commits them; no stand-in ad reads them.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        return true;
    }

    public void commit() {
    }
}
