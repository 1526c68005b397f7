/*
 * Wraps one source-specific mediation ad loader and reports each ad lifecycle event to analytics.
 * routerWithAdParams records the request time, makes a fresh session id and logs an ad_request
 * event. It then builds or reuses a loader whose listener forwards each callback to the caller's
 * IAdListener and fires a matching static report method. The report methods read the shared
 * timestamp fields to compute "take" as the gap since an earlier stage (request, fill or show),
 * and send the same payload to SceneAdSdk.track and AppsFlyer. Revenue details arrive through
 * per-source side callbacks into impressionData, maxAd or atAdInfo, and buildAdParams and
 * buildImpressionParams merge them into payloads.
 */
package com.obraren.sceneadsdk.adcore.adloader;

import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.ATAdInfo;
import com.applovin.mediation.MaxAd;
import com.appsflyer.AppsFlyerLib;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.obraren.overseas.ApplovinMaxAdLoader;
import com.obraren.overseas.IronSourceAdLoader;
import com.obraren.overseas.TopOnAdLoader;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.obraren.sceneadsdk.adcore.adloader.base.IAdListener;
import com.obraren.sceneadsdk.adcore.adloader.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.adloader.common.AdShowedCache;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneAdSdkLoader {
    /**
     * Current source-specific loader, which keeps its own params so the next request can compare
     * ad sources; the failure callback sets it to null.
     */
    private BaseAdLoader adLoader;
    private SceneAdSdkLoaderParams adParams;

    /**
     * Last revenue objects pushed by each loader's side callback; buildAdParams reads maxAd and
     * atAdInfo, buildImpressionParams adds impressionData, and only impressionData is reset, on
     * each load.
     */
    private ImpressionData impressionData;
    private MaxAd maxAd;
    private ATAdInfo atAdInfo;

    /**
     * Epoch-millisecond stamps of lifecycle stages; each report method sets its own and subtracts
     * an earlier one for "take", e.g. fill at 1500 after a request at 1000 gives take 500. A stage
     * that has not happened yet stays 0.
     */
    private long requestTime = 0;
    private long fillTime = 0;
    private long errorTime = 0;
    private long showTime = 0;
    private long closeTime = 0;
    private long clickTime = 0;
    private long rewardTime = 0;

    /**
     * Replaced on each request; empty until the first routerWithAdParams call.
     */
    private String sessionId = "";

    private final IAdListener adListener;
    /**
     * Limits click reporting to the first click per loaded ad; reset in adDidLoad.
     */
    private boolean clickReported;

    public SceneAdSdkLoader(IAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * MD5 of the device android id, a random UUID, wall-clock millis and elapsed nanos; if the id
     * lookup throws, the id part is left empty and the random and time parts still make each
     * call's input differ.
     */
    public static String newSessionId(){
        String deviceAndroidId = "";
        try{
            deviceAndroidId = Machine.getDeviceAndroidId(ModuleService.getService(IModuleSceneAdService.class).getApplication());
        }catch (Exception e){

        }

        return EncodeUtils.getMD5(deviceAndroidId + UUID.randomUUID().toString()
                + System.currentTimeMillis() + SystemClock.elapsedRealtimeNanos());
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * requestTime and sessionId are set before buildAdParams runs, so ad_request carries the new
     * session id and later fill or error reports measure from this request.
     */
    public void routerWithAdParams(SceneAdSdkLoaderParams param) {
        adParams = param;
        requestTime = System.currentTimeMillis();
        sessionId = newSessionId();

        LogUtils.logd("yzh", "new ad request, sessionId : " + sessionId);

        // The org.json payload is round-tripped through its string form into a fastjson object,
        // which is a Map that AppsFlyer logEvent accepts; every report method does the same.
        AppsFlyerLib.getInstance().logEvent(adParams.getContext(), "ad_request", JSON.parseObject(buildAdParams().toString()));

        // The loader is reused across requests for the same ad source; a load failure or a request
        // for another source builds a new one.
        if (adLoader == null || adLoader.getParams().getAdSource() != param.getAdSource()) {
            BaseAdLoader.SceneAdSdkAdSource adSource = param.getAdSource();
            if (adSource == BaseAdLoader.SceneAdSdkAdSource.IronSource) {
                IronSourceAdLoader ironSourceAdLoader = new IronSourceAdLoader();
                // Each loader type gets a side channel for its own revenue object, stored by the
                // matching on* method of this class.
                ironSourceAdLoader.setOnImpressionDataListener(this::onImpressionData);
                adLoader = ironSourceAdLoader;

            } else if (adSource == BaseAdLoader.SceneAdSdkAdSource.ApplovinMax) {
                ApplovinMaxAdLoader applovinMaxAdLoader = new ApplovinMaxAdLoader();
                applovinMaxAdLoader.setOnMaxAdListener(this::onMaxAd);
                adLoader = applovinMaxAdLoader;

            } else if (adSource == BaseAdLoader.SceneAdSdkAdSource.TopOn) {
                TopOnAdLoader topOnAdLoader = new TopOnAdLoader();
                topOnAdLoader.setOnAdInfoListener(this::onAtAdInfo);
                adLoader = topOnAdLoader;

            }
            // The listener is attached only when a loader is created, so a reused loader keeps
            // forwarding to this same instance and its shared state.
            adLoader.setAdListener(new IAdListener() {
                @Override
                public void adDidLoad(BaseAdLoader baseLoader) {
                    LogUtils.logd("OBRAREN_AD", "adDidLoad: " + adLoader.isDidLoadNotice);
                    // isDidLoadNotice is set true before every load; when it is false the load
                    // callback is dropped entirely, with no caller notice and no fill report.
                    if (!adLoader.isDidLoadNotice) {
                        return;
                    }

                    //清理旧的impressionData
                    impressionData = null;
                    adListener.adDidLoad(baseLoader);
                    // Resetting here lets the first click on the newly loaded ad be reported.
                    clickReported = false;
                    reportFill(SceneAdSdkLoader.this);

                }

                @Override
                public void adDidFail(int errorCode, String errorMessage) {
                    LogUtils.logd("OBRAREN_AD", "adDidFail errorCode: " + errorCode + ", errorMessage: " + errorMessage);

                    adLoader = null;

                    // The error is reported before the caller is told, so the report sees state as
                    // it was at failure.
                    reportAdError(SceneAdSdkLoader.this, errorCode, errorMessage);
                    adListener.adDidFail(errorCode, errorMessage);
                }

                @Override
                public void adOpened() {
                    LogUtils.logd("OBRAREN_AD", "adOpened");
                    // The show record is cached under the session id before the caller hears of
                    // the open; the impression report follows the caller notice.
                    recordAdShow(SceneAdSdkLoader.this);
                    adListener.adOpened();
                    reportImpression(SceneAdSdkLoader.this);
                }

                @Override
                public void adShowSucceeded() {
                    adListener.adShowSucceeded();
                }

                @Override
                public void adShowFailed(int errorCode, String errorMessage) {
                    // Show failures go through the load-error path, so they are tracked as
                    // Mustang_ad_unit_request with fill_count 0 and take measured from
                    // requestTime.
                    reportAdError(SceneAdSdkLoader.this, errorCode, errorMessage);
                    adListener.adShowFailed(errorCode, errorMessage);
                }

                @Override
                public void adClosed() {
                    reportClose(SceneAdSdkLoader.this);
                    adListener.adClosed();
                }

                @Override
                public void adClicked() {
                    adListener.adClicked();
                    // Later clicks still reach the caller but are not reported again.
                    if (!clickReported) {
                        reportClick(SceneAdSdkLoader.this);
                        clickReported = true;
                    }
                }

                @Override
                public void adVideoStart() {
                    adListener.adVideoStart();
                }

                @Override
                public void adVideoEnd() {
                    adListener.adVideoEnd();
                }

                @Override
                public void adRewarded() {
                    adListener.adRewarded();
                    reportRewarded(SceneAdSdkLoader.this);
                }
            });
        }
        // The new session id is pushed on every request, including when the loader is reused.
        adLoader.setSessionId(sessionId);
        adLoader.isDidLoadNotice  = true;
        adLoader.handlerWitLoaderParams(param);
    }

    private void onImpressionData(ImpressionData impressionData) {
        LogUtils.logd("OBRAREN_AD", "impressionData: " + impressionData);
        this.impressionData = impressionData;
    }

    private void onMaxAd(MaxAd maxAd) {
        this.maxAd = maxAd;
    }

    private void onAtAdInfo(ATAdInfo atAdInfo) {
        this.atAdInfo = atAdInfo;
    }

    /**
     * Builds the base payload shared by all reports; on a JSONException the partly filled object
     * is returned as is.
     */
    private JSONObject buildAdParams() {
        JSONObject json = new JSONObject();
        try {
            //按广告类型区分
            int adPosType = 0;
            String adTypeName = "rewarded_video";
            switch (adParams.getAdType()) {
                case Rewarded: {
                    adPosType = 6;
                    break;
                }
                case Interstitial: {
                    adPosType = 3;
                    adTypeName = "interstitial";
                    break;
                }
            }

            //按聚合来源区分
            String mediation="Applovin";
            // IronSource and TopOn are reported by name; every other source as Applovin.
            switch (adParams.getAdSource()) {
                case IronSource :{
                    mediation = "IronSource";
                break;
                }
                case TopOn:{
                    mediation = "TopOn";
                    break;
                }
            }

            json.put("mediation", mediation);
            json.put("mediation_id", adParams.getAdPosId());

            // Enum ordinal plus one, so the first AdType constant reports 1 and the value shifts
            // if the enum order changes.
            json.put("ad_type", adParams.getAdType().ordinal() + 1);
            json.put("ad_pos_type", adPosType);
            json.put("ad_type_name", adTypeName);
            json.put("ad_module_name", this.adParams.getModuleName());
            json.put("adpos_id", adParams.getAdPosId());
            // The position id is sent as both id and name.
            json.put("adpos_name", adParams.getAdPosId());
            json.put("session_id", sessionId);

            json.put("stg_type", "-1");//策略类型
            json.put("unit_request_type", "0");//广告请求方式
            json.put("ad_mode", "SDK广告");
            json.put("impression_type", "1");
            json.put("impression_order", 0);


            // MAX revenue is multiplied by 1000 to give a per-thousand figure, e.g. 0.002 becomes
            // 2.0, while TopOn eCPM is used unchanged; if both objects are set, the TopOn values
            // written below overwrite these.
            if (maxAd != null) {
                json.put("source_id", maxAd.getNetworkName());
                json.put("placement_id", maxAd.getAdValue("network_placement", ""));
                json.put("ad_ecpm_number", maxAd.getRevenue() * 1000);
            }
            if (atAdInfo != null) {
                json.put("source_id", atAdInfo.getNetworkFirmId());
                json.put("placement_id", atAdInfo.getAdsourceId());
                json.put("ad_ecpm_number", atAdInfo.getEcpm());
            }

        } catch (JSONException e) {

        }
        return json;
    }

    /**
     * Starts from the base payload and, when IronSource impression data exists, overwrites source,
     * placement and eCPM (revenue × 1000); since impressionData is cleared on each load, these
     * fields come only from data received after the latest load.
     */
    private JSONObject buildImpressionParams() {
        JSONObject json = buildAdParams();
        if (impressionData != null) {
            try {
                json.put("source_id", impressionData.getAdNetwork());
                json.put("placement_id", impressionData.getInstanceId());
                json.put("ad_ecpm_number", impressionData.getRevenue() * 1000);
            } catch (JSONException e) {
            }
        }
        return json;
    }

    /**
     * 填充
     */
    static void reportFill(SceneAdSdkLoader adLoader) {
        // fillTime also serves as the start point for the impression take.
        adLoader.fillTime = System.currentTimeMillis();
        JSONObject adParams = adLoader.buildAdParams();
        try {
            adParams.put("fill_count", 1);
            adParams.put("take", adLoader.fillTime - adLoader.requestTime);
        } catch (JSONException e) {
        }
        // Fill and error both use this event name, told apart by fill_count 1 or 0.
        SceneAdSdk.track("Mustang_ad_unit_request", adParams);

        com.alibaba.fastjson.JSONObject json = JSON.parseObject(adParams.toString());
        AppsFlyerLib.getInstance().logEvent(adLoader.adParams.getContext(), "ad_fill", json);
    }

    /**
     * 展示
     */

 static void recordAdShow(SceneAdSdkLoader adLoader) {
        // Reads values back from the impression payload; when a field is absent, optString yields
        // an empty string and optDouble yields NaN, which is what gets cached.
        JSONObject jsonObject = adLoader.buildImpressionParams();
        String sourceId = jsonObject.optString("source_id");
        Double adEcpmNumber = jsonObject.optDouble("ad_ecpm_number");
        //记录广告展示的状态
        StatisticsAdBean regularCacheBean = new StatisticsAdBean();
        regularCacheBean.setEcpm(adEcpmNumber);
        regularCacheBean.setSourceId(sourceId);
        AdShowedCache.getInstance().saveAdShowRecord(adLoader.sessionId, regularCacheBean);
    }
     static void reportImpression(SceneAdSdkLoader adLoader) {

        // Impression take is measured from fill, e.g. fill at 2000 and open at 2600 gives 600.
        adLoader.showTime = System.currentTimeMillis();
        JSONObject adParams = adLoader.buildImpressionParams();
        try {
            adParams.put("take", adLoader.showTime - adLoader.fillTime);
        } catch (JSONException e) {
        }
        SceneAdSdk.track("Mustang_ad_impression", adParams);

        com.alibaba.fastjson.JSONObject json = JSON.parseObject(adParams.toString());
        AppsFlyerLib.getInstance().logEvent(adLoader.adParams.getContext(), "ad_show", json);
    }

    /**
     * 关闭
     */
     static void reportClose(SceneAdSdkLoader adLoader) {
        // Close take is measured from the show time, not from fill.
        adLoader.closeTime = System.currentTimeMillis();
        JSONObject adParams = adLoader.buildImpressionParams();
        try {
            adParams.put("take", adLoader.closeTime - adLoader.showTime);
        } catch (JSONException e) {
        }
        SceneAdSdk.track("Mustang_ad_close", adParams);

        com.alibaba.fastjson.JSONObject json = JSON.parseObject(adParams.toString());
        AppsFlyerLib.getInstance().logEvent(adLoader.adParams.getContext(), "ad_close", json);
    }

    /**
     * 点击
     */
     static void reportClick(SceneAdSdkLoader adLoader) {
        // Click take is also measured from the show time; only the first click per load reaches
        // here.
        adLoader.clickTime = System.currentTimeMillis();
        JSONObject adParams = adLoader.buildImpressionParams();
        try {
            adParams.put("take", adLoader.clickTime - adLoader.showTime);
        } catch (JSONException e) {
        }
        SceneAdSdk.track("Mustang_ad_click", adParams);

        com.alibaba.fastjson.JSONObject json = JSON.parseObject(adParams.toString());
        AppsFlyerLib.getInstance().logEvent(adLoader.adParams.getContext(), "ad_click", json);
    }

    /**
     * 错误
     */
    static void reportAdError(SceneAdSdkLoader adLoader, int code, String detail) {
        // Unlike the other reports, the whole build and both tracking calls sit inside the try, so
        // a JSONException skips both events; it also uses base params without impression data.
        adLoader.errorTime = System.currentTimeMillis();
        try {
            JSONObject adParams = adLoader.buildAdParams();
            adParams.put("wrong_code", code);
            adParams.put("wrong_detail", detail);
            adParams.put("fill_count", 0);

            adParams.put("take", adLoader.errorTime - adLoader.requestTime);
            SceneAdSdk.track("Mustang_ad_unit_request", adParams);

            com.alibaba.fastjson.JSONObject json = JSON.parseObject(adParams.toString());
            AppsFlyerLib.getInstance().logEvent(adLoader.adParams.getContext(), "ad_load_error", json);
        } catch (JSONException e) {
        }
    }

    /**
     * 激励广告
     */
    static void reportRewarded(SceneAdSdkLoader adLoader) {
        // Reward take is measured from show, e.g. show at 10000 and reward at 40000 gives 30000.
        adLoader.rewardTime = System.currentTimeMillis();
        JSONObject adParams = adLoader.buildImpressionParams();
        try {
            adParams.put("take", adLoader.rewardTime - adLoader.showTime);
        } catch (JSONException e) {
        }
        SceneAdSdk.track("Mustang_ad_rewarded", adParams);

        com.alibaba.fastjson.JSONObject json = JSON.parseObject(adParams.toString());
        AppsFlyerLib.getInstance().logEvent(adLoader.adParams.getContext(), "ad_rewarded", json);
    }
}
