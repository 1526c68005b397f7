// Stand-in for ironSource's ImpressionData: the stand-in's impression, an ironSource ad of the
// default instance "0" at 0.002 USD.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {

    public String getAdNetwork() {
        return "ironSource";
    }

    public String getInstanceId() {
        return "0";
    }

    public Double getRevenue() {
        return 0.002;
    }
}
