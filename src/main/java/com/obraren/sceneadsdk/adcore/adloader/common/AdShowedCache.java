/*
 * Eager singleton over a ConcurrentHashMap, so records can be saved from several threads without
 * locking.
 */
package com.obraren.sceneadsdk.adcore.adloader.common;

import com.obraren.sceneadsdk.adcore.adloader.bean.StatisticsAdBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps a record of every shown ad, keyed by the session id of its request.
 */
public class AdShowedCache {
    private static final AdShowedCache INSTANCE = new AdShowedCache();

    private final Map<String, StatisticsAdBean> adShowRecords = new ConcurrentHashMap<>();

    public static AdShowedCache getInstance() {
        return INSTANCE;
    }

    public void saveAdShowRecord(String sessionId, StatisticsAdBean statisticsAdBean) {
        // A second record for the same session id replaces the first, and ConcurrentHashMap throws
        // NullPointerException for a null id or bean.
        adShowRecords.put(sessionId, statisticsAdBean);
    }
}
