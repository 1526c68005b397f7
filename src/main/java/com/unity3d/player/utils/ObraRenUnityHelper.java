/*
 * Static bridge between Unity and native SDKs: Unity calls the public methods, and every reply
 * goes back asynchronously via UnitySendMessage as "identifier|message" so Unity can match it to
 * its request. Ad playback keeps per-ad-type state in concurrent maps: one cached
 * SceneAdSdkLoader, the latest callback identifier, whether a loaded ad is waiting, whether the
 * next load should show at once, and a reload counter. playAd shows a waiting ad or loads with
 * immediate show; preLoadAd loads without showing; listener events report to Unity and trigger
 * bounded reloads.
 */
package com.unity3d.player.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.safedk.android.utils.Logger;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerApplication;
import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoader;
import com.obraren.sceneadsdk.adcore.adloader.SceneAdSdkLoaderParams;
import com.obraren.sceneadsdk.adcore.adloader.base.BaseAdLoader;
import com.obraren.sceneadsdk.adcore.adloader.base.IAdListener;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.beans.wx.UserLoginResult;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.sceneadsdk.encode.EncodeUtils;
import com.obraren.sceneadsdk.support.functions.FunctionCoin;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ObraRenUnityHelper {

    /**
     * True when a preloaded ad of this type has finished loading and not yet been shown; playAd
     * clears it before showing.
     */
    private static Map<BaseAdLoader.SceneAdSdkAdType, Boolean> isAdLoadMap = new ConcurrentHashMap<>();
    /**
     * Only the newest identifier per type is kept, so every listener event is reported to
     * whichever Unity call came last for that type.
     */
    private static Map<BaseAdLoader.SceneAdSdkAdType, String> adCallIdentifierMap = new ConcurrentHashMap<>();
    /**
     * Loader holding the waiting ad, stored together with the isAdLoadMap flag in adDidLoad.
     */
    private static Map<BaseAdLoader.SceneAdSdkAdType, BaseAdLoader> adLoaderMap = new ConcurrentHashMap<>();
    /**
     * One SceneAdSdkLoader per ad type, created lazily in loadAd and reused for all later loads of
     * that type.
     */
    private static Map<BaseAdLoader.SceneAdSdkAdType, SceneAdSdkLoader> sceneAdSdkLoaderMap = new ConcurrentHashMap<>();
    /**
     * Reload attempts per type; reset to 0 by a successful load or once the count passes the
     * limit.
     */
    private static Map<BaseAdLoader.SceneAdSdkAdType, Integer> adLoadFailTimesMap = new ConcurrentHashMap<>();
    /**
     * Set true by playAd and false by preLoadAd just before loading; adDidLoad reads it to choose
     * between showing now and caching.
     */
    private static Map<BaseAdLoader.SceneAdSdkAdType, Boolean> isAdImmediateShowMap = new ConcurrentHashMap<>();
    /**
     * Maximum reload attempts per round in rePreLoadAd.
     */
    private static int adLoadFailLimitTimes = 4;

    /**
     * Targets the SDKCallBack method on the Unity object SDKGaming; for example identifier abc
     * with message loadShow arrives as "abc|loadShow".
     */
    private static void unityCallBack(String identifier, String message) {
        UnityPlayer.UnitySendMessage("SDKGaming", "SDKCallBack", String.format("%s|%s", identifier, message));
    }

    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", text);
        manager.setPrimaryClip(clipData);
    }

    /**
     * Success goes to loginSuccess under the same identifier; any login error replies "0".
     */
    public static void loginAgain(String sdkInitCallBackIdentifier) {
        ModuleService.getService(IUserService.class).loginByAdHead(data -> {
            loginSuccess(data, sdkInitCallBackIdentifier);
        }, e -> {
            unityCallBack(sdkInitCallBackIdentifier, "0");
        });
    }

    /**
     * Replies "1|<user JSON>|<header JSON>", where the header is the SDK's request-header JSON
     * plus timestamp, user id and country code. The signature is computed over those fields and
     * only then added, so it does not cover itself. A JSONException replies "0" instead.
     */
    private static void loginSuccess(UserLoginResult result, String sdkInitCallBackIdentifier) {
        try {
            String userData = JSON.toJSONString(result);
            JSONObject pheadData = NetSeverUtils.getPheadJson(UnityPlayerApplication.GetApplication());
            pheadData.put("timestamp", System.currentTimeMillis());
            pheadData.put("userId", result.getAccountDto().getUserId());
            pheadData.put("countryCode", result.getAccountDto().getCountryCode());
            pheadData.put("signature", EncodeUtils.generateSign(pheadData));
            unityCallBack(sdkInitCallBackIdentifier, String.format("1|%s|%s", userData, pheadData.toString()));
        } catch (JSONException e) {
            unityCallBack(sdkInitCallBackIdentifier, "0");
        }
    }

    /**
     * initParams is not read; initialisation here is just the login in loginAgain.
     */
    public static void sdkInit(String initParams, String sdkInitCallBackIdentifier) {
        loginAgain(sdkInitCallBackIdentifier);
    }

    public static void playAd(Activity activity, String placeName, String adType, String adExtra, String adCallBackIdentifier) {
        // Before the SDK has initialised, Unity gets "loadFail" at once and nothing is loaded.
        if(!SceneAdSdk.hasSdkInit()){
            unityCallBack(adCallBackIdentifier, "loadFail");
            return;
        }
        BaseAdLoader.SceneAdSdkAdType sceneAdSdkAdType;
        String unitId = "";
        // adType "0" selects rewarded and "1" interstitial, each with its unit id from string
        // resources; any other value replies "loadFail".
        if (adType.equals("0")) {
            sceneAdSdkAdType = BaseAdLoader.SceneAdSdkAdType.Rewarded;
            unitId = activity.getString(R.string.rewardUnitId);
        } else if (adType.equals("1")) {
            sceneAdSdkAdType = BaseAdLoader.SceneAdSdkAdType.Interstitial;
            unitId = activity.getString(R.string.interUnitId);
        } else {
            unityCallBack(adCallBackIdentifier, "loadFail");
            return;
        }

        String pageName = "";
        // Translates Unity place names into the page name handed to the SDK; unknown places get an
        // empty page name.
        switch (placeName) {
            case "SignIn":
                pageName = "check-in";
                break;
            case "Turntable":
                pageName = "spin";
                break;
            case "Slot":
                pageName = "slot";
                break;
            case "ScratchCard":
                pageName = "scratchcard";
                break;
            case "PopupBox":
                pageName = "popbox";
                break;
            case "FloatBox":
                pageName = "floatbox";
                break;
            case "OfflineBox":
                pageName = "offlinebox";
                break;
            case "BubbleBox":
                pageName = "bubblebox";
                break;
            default:
                pageName = "";
                break;
        }
        // Recorded before either branch so all later listener events for this type report to this
        // call.
        adCallIdentifierMap.put(sceneAdSdkAdType, adCallBackIdentifier);

        Boolean isAdLoad = isAdLoadMap.get(sceneAdSdkAdType);

        // A waiting preloaded ad is shown at once with this call's page name and Unity gets
        // "loadShow"; the flag is cleared first so a second call does not show the same loader
        // again.
        if(isAdLoad != null && isAdLoad) {
            isAdLoadMap.put(sceneAdSdkAdType, false);
            BaseAdLoader baseAdLoader = adLoaderMap.get(sceneAdSdkAdType);
            baseAdLoader.showAd(pageName);
            unityCallBack(adCallIdentifierMap.get(sceneAdSdkAdType), "loadShow");
            return;
        }

        //策略管理器参数
        SceneAdSdkLoaderParams sdkParams = SceneAdSdkLoaderParams.builder()
                .adActivity(activity)
                //广告位
                .adPlacement(unitId)
                .adSource(BaseAdLoader.SceneAdSdkAdSource.ApplovinMax)
                .adType(sceneAdSdkAdType)
                //可自定义广告位页面id
                .pageName(pageName)
                .build();
        // Marks this load as a play request, so adDidLoad shows the ad instead of caching it.
        isAdImmediateShowMap.put(sceneAdSdkAdType, true);
        loadAd(activity, sdkParams, sceneAdSdkAdType, adType, pageName);
    }

    /**
     * There is one SceneAdSdkLoader per ad type, built on first use. Its listener captures
     * adActivity, adType and pageName from that first call, so later loads of the same type
     * show and reload with those first values.
     */
    private static void loadAd(Activity adActivity, SceneAdSdkLoaderParams sdkParams, BaseAdLoader.SceneAdSdkAdType sceneAdSdkAdType, String adType, String pageName) {
        SceneAdSdkLoader sceneAdSdkLoader = sceneAdSdkLoaderMap.get(sceneAdSdkAdType);
        if (sceneAdSdkLoader == null) {
            sceneAdSdkLoader = new SceneAdSdkLoader(new IAdListener() {
                @Override
                public void adDidLoad(BaseAdLoader baseAdLoader) {
                    //不在此时通知unity加载成功；需立即展示时直接展示并通知unity已展示，否则缓存加载器
                    baseAdLoader.isDidLoadNotice = false;
                    // A successful load resets the reload counter for this type.
                    adLoadFailTimesMap.put(sceneAdSdkAdType, 0);
                    // The flag is read when loading finishes, so the latest playAd or preLoadAd
                    // for this type decides whether this result is shown or cached.
                    if (isAdImmediateShowMap.get(sceneAdSdkAdType)) {
                        baseAdLoader.showAd(pageName);
                        unityCallBack(adCallIdentifierMap.get(sceneAdSdkAdType), "loadShow");
                    } else {
                        isAdLoadMap.put(sceneAdSdkAdType, true);
                        adLoaderMap.put(sceneAdSdkAdType, baseAdLoader);
                    }
                }

                @Override
                public void adDidFail(int errorCode, String message) {
                    // Replies "loadFail", then reloads with preload settings while under the
                    // attempt limit.
                    unityCallBack(adCallIdentifierMap.get(sceneAdSdkAdType), "loadFail");
                    rePreLoadAd(adActivity, sceneAdSdkAdType, adType);
                }

                @Override
                public void adOpened() {
                    // adOpened is reported to Unity as "willShow".
                    unityCallBack(adCallIdentifierMap.get(sceneAdSdkAdType), "willShow");
                }

                @Override
                public void adShowSucceeded() {

                }

                @Override
                public void adShowFailed(int errorCode, String message) {
                    // Replies "willShowFail", then counts a reload attempt.
                    unityCallBack(adCallIdentifierMap.get(sceneAdSdkAdType), "willShowFail");
                    rePreLoadAd(adActivity, sceneAdSdkAdType, adType);
                }

                @Override
                public void adVideoStart() {

                }

                @Override
                public void adVideoEnd() {
                    // adVideoEnd is reported as "playFinish"; adRewarded below is reported
                    // separately as "rewardFinish".
                    unityCallBack(adCallIdentifierMap.get(sceneAdSdkAdType), "playFinish");
                }

                @Override
                public void adClicked() {
                    unityCallBack(adCallIdentifierMap.get(sceneAdSdkAdType), "click");
                }

                @Override
                public void adClosed() {
                    // After a close, another ad of this type is preloaded so the next playAd can
                    // show it at once; this also increments the counter, which only a later
                    // successful load resets.
                    unityCallBack(adCallIdentifierMap.get(sceneAdSdkAdType), "close");
                    rePreLoadAd(adActivity, sceneAdSdkAdType, adType);
                }

                @Override
                public void adRewarded() {
                    unityCallBack(adCallIdentifierMap.get(sceneAdSdkAdType), "rewardFinish");
                }
            });
            // Cached so the listener and the values it captures are built once per type.
            sceneAdSdkLoaderMap.put(sceneAdSdkAdType, sceneAdSdkLoader);
        }

        //按照策略管理器算法进行广告加载
        sceneAdSdkLoader.routerWithAdParams(sdkParams);
    }

    /**
     * Counts one reload attempt and preloads while the count stays within adLoadFailLimitTimes.
     * With the limit of 4, counts 1 to 4 call preLoadAd; the fifth resets the count to 0 without
     * loading, so a later event starts a fresh round of four.
     */
    private static void rePreLoadAd(Activity adActivity, BaseAdLoader.SceneAdSdkAdType sceneAdSdkAdType, String adType) {
        // Seeded with 0 so the get below never unboxes null.
        if (!adLoadFailTimesMap.containsKey(sceneAdSdkAdType)) {
            adLoadFailTimesMap.put(sceneAdSdkAdType, 0);
        }
        int times = adLoadFailTimesMap.get(sceneAdSdkAdType) + 1;
        adLoadFailTimesMap.put(sceneAdSdkAdType, times);
        if (times <= adLoadFailLimitTimes) {
            preLoadAd(adActivity, adType);
        } else {
            adLoadFailTimesMap.put(sceneAdSdkAdType, 0);
        }
    }

    /**
     * Loads an ad for later use under page name "Pre"; does nothing before SDK init or for an
     * adType other than "0" or "1".
     */
    public static void preLoadAd(Activity activity, String adType) {
        if(!SceneAdSdk.hasSdkInit()){
            return;
        }
        BaseAdLoader.SceneAdSdkAdType sceneAdSdkAdType;
        String unitId = "";
        if (adType.equals("0")) {
            sceneAdSdkAdType = BaseAdLoader.SceneAdSdkAdType.Rewarded;
            unitId = activity.getString(R.string.rewardUnitId);
        } else if (adType.equals("1")) {
            sceneAdSdkAdType = BaseAdLoader.SceneAdSdkAdType.Interstitial;
            unitId = activity.getString(R.string.interUnitId);
        } else {
            return;
        }
        // Cleared so adDidLoad caches this ad for the next playAd.
        isAdImmediateShowMap.put(sceneAdSdkAdType, false);
        //策略管理器参数
        SceneAdSdkLoaderParams sdkParams = SceneAdSdkLoaderParams.builder()
                .adActivity(activity)
                //广告位
                .adPlacement(unitId)
                .adSource(BaseAdLoader.SceneAdSdkAdSource.ApplovinMax)
                .adType(sceneAdSdkAdType)
                //可自定义广告位页面id
                .pageName("Pre")
                .build();
        loadAd(activity, sdkParams, sceneAdSdkAdType, adType, "Pre");
    }

    public static void openRateGuide() {

    }

    /**
     * The coin methods share one reply shape: "1|" plus the result serialised by fastjson, or "0"
     * on error.
     */
    public static void getCoinConfigList(String identifier) {
        FunctionCoin.getCoinConfigList(data -> {
            unityCallBack(identifier, String.format("1|%s", JSON.toJSONString(data)));
        }, error -> {
            unityCallBack(identifier, "0");
        });
    }

    public static void getUserCoinInfo(String coinCode, String identifier) {
        FunctionCoin.getUserCoinInfo(coinCode, data -> {
            unityCallBack(identifier, String.format("1|%s", JSON.toJSONString(data)));
        }, error -> {
            unityCallBack(identifier, "0");
        });
    }

    /**
     * Fetches the config of coinCode through FunctionCoin.getCoinConfig.
     */
    public static void generateCoinSysCode(String coinCode, String identifier) {
        FunctionCoin.getCoinConfig(coinCode, data -> {
            unityCallBack(identifier, String.format("1|%s", JSON.toJSONString(data)));
        }, error -> {
            unityCallBack(identifier, "0");
        });
    }

    /**
     * Calls FunctionCoin.generateCoin with coinNum parsed as int; a non-numeric coinNum throws
     * NumberFormatException before any request, so no reply is sent.
     */
    public static void getUserCoinInfoSysCode(String coinCode, String coinNum, String identifier) {
        FunctionCoin.generateCoin(coinCode, Integer.parseInt(coinNum), data -> {
            unityCallBack(identifier, String.format("1|%s", JSON.toJSONString(data)));
        }, error -> {
            unityCallBack(identifier, "0");
        });
    }

    /**
     * coinNum is parsed as int and coinValue as double, both before the request; extra is not
     * read.
     */
    public static void addUserScore(String coinCode, String coinNum, String extra, String coinValue, String identifier) {
        FunctionCoin.addCoin(coinCode, Integer.parseInt(coinNum), Double.parseDouble(coinValue), data -> {
            unityCallBack(identifier, String.format("1|%s", JSON.toJSONString(data)));
        }, error -> {
            unityCallBack(identifier, "0");
        });
    }

    /**
     * Same parsing and reply shape as addUserScore, routed to FunctionCoin.subtractCoin.
     */
    public static void subUserScore(String coinCode, String coinNum, String extra, String coinValue, String identifier) {
        FunctionCoin.subtractCoin(coinCode, Integer.parseInt(coinNum), Double.parseDouble(coinValue), data -> {
            unityCallBack(identifier, String.format("1|%s", JSON.toJSONString(data)));
        }, error -> {
            unityCallBack(identifier, "0");
        });
    }

    /**
     * properties must be a JSON object string; malformed JSON replies "0" and nothing is tracked.
     */
    public static void reportEvent(String eventName, String properties, String identifier) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            SceneAdSdk.track(eventName, jsonObject);
            unityCallBack(identifier, "1");
        } catch (JSONException e) {
            unityCallBack(identifier, "0");
        }
    }

    /**
     * Sets user profile properties from a JSON object string, with the same "1"/"0" reply.
     */
    public static void reportUserProfile(String data, String identifier) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            SceneAdSdk.profileSet(jsonObject);
            unityCallBack(identifier, "1");
        } catch (JSONException e) {
            unityCallBack(identifier, "0");
        }
    }

    /**
     * Replies "1" when the withdraw screen's callback fires; there is no failure reply.
     */
    public static void openWithdraw(Context context, String withdrawData, String unityCallBackIdentifier) {
        FunctionCoin.launchWithDrawActivity(context, withdrawData, () -> {
            unityCallBack(unityCallBackIdentifier, "1");
        });
    }

    /**
     * Replies with the default locale in hyphen form, e.g. en_US becomes en-US.
     */
    public static void getLanguagesAndCountry(String unityCallBackIdentifier) {
        Locale locale = Locale.getDefault();
        String data = locale.toString().replace('_', '-');
        unityCallBack(unityCallBackIdentifier, data);
    }

    /**
     * Reads OneLinkId_Android, inviteCode and ShareContent (missing keys become empty strings
     * through optString), builds an AppsFlyer invite link on channel "invite", then opens a share
     * chooser with the content and link on separate lines.
     */
    public static void share(Activity activity, String shareJson, String identifier) {
        try {
            JSONObject jsonObject = new JSONObject(shareJson);
            String oneLinkId = jsonObject.optString("OneLinkId_Android");
            String inviteCode = jsonObject.optString("inviteCode");
            String shareContent = jsonObject.optString("ShareContent");
            AppsFlyerLib.getInstance().setAppInviteOneLink(oneLinkId);
            LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(activity);
            linkGenerator.setChannel("invite");
            linkGenerator.addParameter("inviteCode", inviteCode);
            linkGenerator.generateLink(activity, new CreateOneLinkHttpTask.ResponseListener() {
                @Override
                public void onResponse(String link) {
                    String content = String.format("%s\n%s", shareContent, link);
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                    Intent chooser = Intent.createChooser(sendIntent, "");
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
                    // The invite is logged and "1" sent right after the chooser starts, not after
                    // the user picks a target.
                    if (chooser != null) {
                        activity.startActivity(chooser);
                    }
                    ShareInviteHelper.logInvite(activity, "invite", null);
                    unityCallBack(identifier, "1");
                }

                @Override
                public void onResponseError(String error) {
                    // A link generation error replies "0".
                    unityCallBack(identifier, "0");
                }
            });
        } catch (JSONException e) {
            unityCallBack(identifier, "0");
        }
    }

    public static void showMediationDebugger(Context context) {
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
        appLovinSdk.showMediationDebugger();
    }

    public static void initApplovinMax(Context context) {
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
        // MAX is set as mediation provider before initialising; the init callback does nothing.
        appLovinSdk.setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, appLovinSdkConfiguration -> {
        });
    }

    public static int getVersionCode(Context context) {
        return AppUtils.getAppVersionCode(context, context.getPackageName());
    }

    /**
     * cancel stops any running vibration first; the pattern waits 200 ms, then vibrates for the
     * given milliseconds, and -1 means no repeat. Android O and later take the pattern as a
     * VibrationEffect.
     */
    public static void startVibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
        long[] pattern = {200, milliseconds};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        } else {
            vibrator.vibrate(pattern, -1);
        }
    }

    /**
     * True when any interface that is up and has at least one address is named tun0 or ppp0; an
     * exception while listing interfaces yields false.
     */
    public static boolean isVpnConnected() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) try {
            Enumeration<NetworkInterface> niList = NetworkInterface.getNetworkInterfaces();
            if (niList != null) {
                for (NetworkInterface intf : Collections.list(niList)) {
                    if (!intf.isUp() || intf.getInterfaceAddresses()
                            .size() == 0) {
                        continue;
                    }
                    if ("tun0".equals(intf.getName()) || "ppp0".equals(intf.getName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * On ICS and later reads the http.proxyHost and http.proxyPort system properties, otherwise
     * the older Proxy API. True only when a host is set and the port is not -1; a non-numeric port
     * property throws NumberFormatException.
     */
    public static boolean isWifiProxy(Context context) {
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return !(TextUtils.isEmpty(proxyAddress) || (proxyPort == -1));
    }
}
