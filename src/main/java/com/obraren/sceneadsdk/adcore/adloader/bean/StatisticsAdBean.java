/*
 * Has setters but no getters; ecpm is a boxed Double that stays null until set.
 */
package com.obraren.sceneadsdk.adcore.adloader.bean;

/**
 * What is recorded about one shown ad: its source and eCPM.
 */
public class StatisticsAdBean {
    private Double ecpm;
    private String sourceId;

    public void setEcpm(Double ecpm) {
        this.ecpm = ecpm;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
