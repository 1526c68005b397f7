// Stand-in for TopOn's ATAdInfo (the TopOn SDK is not served here): the stand-in's one ad source of
// a placement, network firm 66 at an eCPM of 2.0 USD.
package com.anythink.core.api;

/**
 * Describes a filled ad by the placement id it was made for. This stub also returns that id as the
 * ad source id, whereas in TopOn the ad source id names the network source that filled.
 */
public class ATAdInfo {
    private final String adsourceId;

    public ATAdInfo(String placementId) {
        this.adsourceId = placementId;
    }

    public int getNetworkFirmId() {
        return 66;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public double getEcpm() {
        return 2.0;
    }
}
