/*
 * Mutable timing record, written field by field by NetWatchUtil's listener in this package while
 * its call runs, and read through the getters.
 */
package com.obraren.sceneadsdk.base.net.watch;

/**
 * Timings of one OkHttp call: callStart/callEnd in elapsedRealtime ms, the takes in ms (0 for a
 * skipped phase).
 */
public class NetWatchBean {
    // How many calls to this URL were watched, this one included.
    long requestRd;
    long callStart;
    /**
     * Stays 0 while the call runs, since only callEnd or callFailed sets it.
     */
    long callEnd;
    long dnsTake;
    long secureConnectTake;
    long connectTake;
    long requestHeadersTake;
    long requestBodyTake;
    long responseHeadersTake;
    long responseBodyTake;

    public long getRequestRd() {
        return requestRd;
    }

    public long getCallStart() {
        return callStart;
    }

    public long getCallEnd() {
        return callEnd;
    }

    public long getCallTake() {
        // Example: callStart 1000 and callEnd 1350 give 350; while the call is still running
        // callEnd is 0, so the result is negative.
        return callEnd - callStart;
    }

    public long getDnsTake() {
        return dnsTake;
    }

    public long getSecureConnectTake() {
        return secureConnectTake;
    }

    public long getConnectTake() {
        return connectTake;
    }

    public long getRequestHeadersTake() {
        return requestHeadersTake;
    }

    public long getRequestBodyTake() {
        return requestBodyTake;
    }

    public long getResponseHeadersTake() {
        return responseHeadersTake;
    }

    public long getResponseBodyTake() {
        return responseBodyTake;
    }
}
