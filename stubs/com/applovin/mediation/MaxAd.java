// Stand-in for AppLovin MAX's MaxAd (the AppLovin SDK is not served here): the stand-in's fill, an
// AppLovin ad of 0.002 USD per impression whose network placement is the ad unit id.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public double getRevenue() {
        return 0.002;
    }

    /**
     * Only the network_placement key is answered here, with the ad unit id; any other key gives
     * the default, whereas MAX answers the ad's own value for it.
     */
    public String getAdValue(String key, String defaultValue) {
        return key.equals("network_placement") ? adUnitId : defaultValue;
    }
}
