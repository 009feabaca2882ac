// Stand-in for the ironSource mediation SDK (not served here; an ad service is not rebuilt): it
// keeps what it is given and reports through the log listener.
package com.ironsource.mediationsdk.logger;

public interface LogListener {
    void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel);
}
