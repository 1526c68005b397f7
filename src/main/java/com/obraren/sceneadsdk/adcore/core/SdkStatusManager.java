/*
 * Eager singleton. The flag is volatile, so a value set on one thread is seen by the others
 * without locking; it reads false until set.
 */
package com.obraren.sceneadsdk.adcore.core;

/**
 * Holds the SDK status flags that the server's login answer sets.
 */
public final class SdkStatusManager {
    private static final SdkStatusManager INSTANCE = new SdkStatusManager();

    private volatile boolean mstatus;

    private SdkStatusManager() {
    }

    public static SdkStatusManager getInstance() {
        return INSTANCE;
    }

    public boolean isMstatus() {
        return mstatus;
    }

    public void setMstatus(boolean mstatus) {
        this.mstatus = mstatus;
    }
}
