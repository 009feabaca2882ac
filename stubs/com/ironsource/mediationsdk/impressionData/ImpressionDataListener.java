// Stand-in for the ironSource mediation SDK (not served here; an ad service is not rebuilt): it
// keeps what it is given and reports through the log listener.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
