// Stand-in for Unity Ads (not served here; an ad service is not rebuilt): it keeps the values it is
// given and logs them on commit.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    final Map<String, Object> mValues = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        mValues.put(key, value);
        return true;
    }

    public void commit() {
        Log.i("MetaData", "commit " + mValues);
    }
}
