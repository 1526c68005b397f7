/*
 * Static entry point holding the application, the params and one DataNetController. init must run
 * first: it stores the params, turns logging on per isDebug and registers the module and user
 * services. track and profileSet wrap their payload in a JSON envelope and POST it to the SDK
 * server through DataNetController.
 */
package com.obraren.sceneadsdk.adcore.core;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.obraren.overseas.UserService;
import com.obraren.sceneadsdk.base.BaseApplicationProxy;
import com.obraren.sceneadsdk.base.net.BaseNetController;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.services.IModuleSceneAdService;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK: keeps the params and the application, registers the module services
 * and sends analytics events to the SDK server.
 */
public final class SceneAdSdk {
    private static Application sApplication;
    private static SceneAdParams sParams;
    private static DataNetController sDataNetController;
    private static boolean sHasInit;

    private SceneAdSdk() {
    }

    /**
     * Calling it again stores the new application and params and builds a new DataNetController.
     */
    public static void init(Application application, SceneAdParams params) {
        sApplication = application;
        sParams = params;
        BaseApplicationProxy.init(application);
        LogUtils.setLogEnable(params.isDebug());
        // Registered as a lambda returning the application, so IModuleSceneAdService has a single
        // abstract method.
        ModuleService.registerService(IModuleSceneAdService.class, () -> application);
        ModuleService.registerService(IUserService.class, new UserService(application));
        sDataNetController = new DataNetController(application);
        sHasInit = true;
    }

    public static boolean hasSdkInit() {
        return sHasInit;
    }

    public static boolean isDebug() {
        // Returns false before init, when no params exist yet.
        return sParams != null && sParams.isDebug();
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static SceneAdParams getParams() {
        return sParams;
    }

    /**
     * The phead that every request to the SDK server carries.
     */
    public static JSONObject getRequestHeader() {
        return NetSeverUtils.getPheadJson(sApplication);
    }

    public static void track(String eventName, JSONObject properties) {
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put throws here only for a null name or a non-finite number, so the catch
        // only logs.
        try {
            jsonObject.put("event", eventName);
            jsonObject.put("properties", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POSTs {"event": name, "properties": {...}}; a null properties is dropped by
        // JSONObject.put, so only event is sent.
        sDataNetController.send("/api/data/track", jsonObject);
    }

    public static void profileSet(JSONObject profile) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sDataNetController.send("/api/data/profileSet", jsonObject);
    }

    private static final class DataNetController extends BaseNetController {
        DataNetController(Context context) {
            super(context);
        }

        @Override
        protected String getFunName() {
            return "overseas_data_service";
        }

        void send(String path, JSONObject jsonObject) {
            // Fire-and-forget: success and failure are only logged, and a failed event is not sent
            // again.
            requestBuilder().Url(getUrl(path)).Json(jsonObject)
                    .Success(response -> LogUtils.logd(null, path + " sent"))
                    .Fail(error -> LogUtils.logw(null, path + " error : " + error.getMessage()))
                    .Method(Request.Method.POST).build().request();
        }
    }
}
