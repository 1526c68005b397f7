/*
 * Exercises SceneWebActivity and its web view under Robolectric. Each test starts the activity
 * from the intent an SDK call queued, then plays the page's part by calling the JavaScript
 * interface and the chrome and view clients directly. It reads the ShadowWebView for the last
 * loaded URL, the headers and the evaluated script. Page calls reach the activity through the main
 * looper, so tests idle the looper or await before checking. Which of the loading, content and
 * error views is visible shows the container's state.
 */
package com.obraren.sceneadsdk.adcore.web.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.obraren.overseas.UserIdChangeEvent;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.ad.view.CommonPullToRefreshWebView;
import com.obraren.sceneadsdk.adcore.ad.view.ObservableWebView;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.web.SceneWebActivity;
import com.obraren.sceneadsdk.adcore.web.WebAppInterface;
import com.obraren.sceneadsdk.base.services.IUserService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.unity3d.player.TestSupport;
import com.unity3d.player.utils.ObraRenUnityHelper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SceneSdkWebViewTest {
    private ActivityController<SceneWebActivity> controller;
    private SceneWebActivity activity;
    private ObservableWebView webView;
    private String url;

    @After
    public void tearDown() {
        // controller is set only by openStarted, so every test must open a page before this runs.
        controller.pause().stop().destroy();
    }

    // Starts the web activity from the intent that was started last, as Android would.
    private void openStarted() {
        // getNextStartedActivity takes the oldest started intent that has not been read yet and
        // removes it from the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        url = intent.getStringExtra("url");
        // setup runs the activity through create, start and resume, so the page load has already
        // been called when it returns.
        controller = Robolectric.buildActivity(SceneWebActivity.class, intent).setup();
        activity = controller.get();
        // The content view wraps the web view; getRefreshableView gives the inner
        // ObservableWebView that every shadow here refers to.
        webView = ((CommonPullToRefreshWebView) activity.findViewById(R.id.share_order_webView)).getRefreshableView();
    }

    private void open(String path) {
        SceneWebActivity.start(RuntimeEnvironment.getApplication(), SceneAdSdk.getParams().getCustomHost() + path);
        openStarted();
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    // The page's JavaScript interface; its calls reach the container on the main looper.
    private WebAppInterface page() {
        return (WebAppInterface) web().getJavascriptInterface(ObservableWebView.JS_INTERFACE_NAME);
    }

    private void progress(int newProgress) {
        web().getWebChromeClient().onProgressChanged(webView, newProgress);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // Forgets the last load, so that a later load shows in getLastLoadedUrl.
    private void markLoads() {
        // ShadowWebView keeps only the last URL, so loading about:blank first lets a later check
        // prove that a new load happened.
        webView.loadUrl("about:blank");
    }

    @Test
    public void withdrawFromBridgeAnswersOneWhenPageCloses() {
        // The bridge call opens the withdraw page for sys42; the answer for id web-wd is awaited
        // after the page closes.
        ObraRenUnityHelper.openWithdraw(RuntimeEnvironment.getApplication(), "sys42", "web-wd");
        openStarted();
        // Same URL form that FunctionCoin builds: the host, wallet/withdraw, then the sysCode.
        assertEquals(SceneAdSdk.getParams().getCustomHost() + "wallet/withdraw?sysCode=sys42", web().getLastLoadedUrl());
        assertTrue(web().getLastAdditionalHttpHeaders().containsKey("adHead"));
        assertTrue(web().getLastAdditionalHttpHeaders().containsKey("phead"));
        progress(100);

        page().close();
        // Closing the page answers "1" to the game under the bridge call's id, and the activity
        // finishes.
        assertEquals("1", TestSupport.awaitAnswer("web-wd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadFinishesIntoContent() {
        open("page/a");
        // Until progress reaches 100 the loading view stays up and the web view stays GONE; 60 is
        // a partial load.
        assertTrue(shown(R.id.page_loading));
        assertEquals(View.GONE, webView.getVisibility());
        progress(60);
        assertTrue(shown(R.id.page_loading));

        progress(100);
        assertTrue(shown(R.id.share_order_webView));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(!shown(R.id.page_loading) && !shown(R.id.no_data_view));
    }

    @Test
    public void mainFrameErrorShowsErrorViewAndRetryLoadsAgain() {
        open("page/b");
        WebViewClient client = web().getWebViewClient();
        // Starts a load through the client as the platform would, before the error arrives.
        client.onPageStarted(webView, url, null);
        // In this request getUrl gives the page URL, and every other method, isForMainFrame
        // included, answers true, so the error counts as a main-frame failure.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : Boolean.TRUE);
        client.onReceivedError(webView, request, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "host not found";
            }
        });
        // Progress 100 after an error keeps the error view, so finishing the load does not replace
        // the failure.
        progress(100);
        assertTrue(shown(R.id.no_data_view));
        assertTrue(!shown(R.id.share_order_webView) && !shown(R.id.page_loading));

        // Clears the last load, so the check below proves that the retry loads the same URL again.
        markLoads();
        activity.findViewById(R.id.sceneadsdk_retry_button).performClick();
        assertEquals(url, web().getLastLoadedUrl());
        assertTrue(shown(R.id.page_loading) && !shown(R.id.no_data_view));
        progress(100);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    // The late finish after a timeout is ignored once; a pull then loads the page again.
    @Test
    public void timeoutShowsErrorAndPullReloads() {
        open("page/c");
        // Advances 30 seconds of looper time with no progress, at least as long as the load
        // timeout.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(shown(R.id.no_data_view));
        // The late finish is ignored: the error view stays and the web view stays GONE.
        progress(100);
        assertTrue(shown(R.id.no_data_view));
        assertEquals(View.GONE, webView.getVisibility());

        // Pull to refresh is off until the page turns it on.
        page().enablePullToRefresh(true);
        markLoads();
        page().pullToRefresh();
        // On a failed page a pull loads the URL again instead of calling the page's refresh
        // script.
        TestSupport.await(() -> url.equals(web().getLastLoadedUrl()));
        progress(100);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    // A page that never finished timed out; a retry that loads shows its content, and its own timeout is cancelled.
    @Test
    public void retryAfterTimeoutLoadsIntoContent() {
        open("page/j");
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        activity.findViewById(R.id.sceneadsdk_retry_button).performClick();
        progress(100);
        assertTrue(shown(R.id.share_order_webView) && !shown(R.id.page_loading));
        // Waiting another 30 seconds after the finish must leave the error view hidden.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(!shown(R.id.no_data_view));
    }

    @Test
    public void pullOnLoadedPageCallsPageRefresh() {
        open("page/d");
        progress(100);
        page().pullToRefresh();
        // Idles so that any queued refresh would have run; none runs while pull is disabled.
        ShadowLooper.idleMainLooper();
        assertNotEquals("javascript:refresh()", web().getLastEvaluatedJavascript());

        page().enablePullToRefresh(true);
        page().pullToRefresh();
        TestSupport.await(() -> "javascript:refresh()".equals(web().getLastEvaluatedJavascript()));
    }

    // A back press that the page did not ask for closes the screen.
    @Test
    public void backPressReachesPageOnlyWhenAsked() {
        open("page/e");
        progress(100);
        // The page asks for back presses; idling lets that setting reach the activity before the
        // press.
        page().enableOnBackPressed(true);
        ShadowLooper.idleMainLooper();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("javascript:onBackPressed()", web().getLastEvaluatedJavascript());
        assertFalse(activity.isFinishing());

        page().enableOnBackPressed(false);
        ShadowLooper.idleMainLooper();
        // Sets a marker script, so the check below proves the press did not call onBackPressed in
        // the page.
        webView.evaluateJavascript("javascript:void(0)", null);
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("javascript:void(0)", web().getLastEvaluatedJavascript());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeReachPageUntilTurnedOff() {
        open("page/f");
        controller.pause();
        // By default a pause reaches the page as onPause().
        assertEquals("javascript:onPause()", web().getLastEvaluatedJavascript());
        page().enableOnResumeOnPause(false);
        ShadowLooper.idleMainLooper();
        controller.resume();
        // Once the page turns forwarding off, resume evaluates nothing, so the last script is
        // still onPause().
        assertEquals("javascript:onPause()", web().getLastEvaluatedJavascript());
    }

    @Test
    public void userIdChangeReloadsOnlyPagesThatAsked() {
        open("page/g");
        progress(100);
        markLoads();
        EventBus.getDefault().post(new UserIdChangeEvent("web-user-1"));
        ShadowLooper.idleMainLooper();
        // A page that has not opted in ignores the user id change, so the marker load is still the
        // last one.
        assertEquals("about:blank", web().getLastLoadedUrl());

        page().enableReloadWhenLogin(true);
        ShadowLooper.idleMainLooper();
        // The app's first login brings a user id, so the user service posts the change.
        TestSupport.startServer();
        ModuleService.getService(IUserService.class).loginByAdHead(null, null);
        // The reload uses the page's original URL.
        TestSupport.await(() -> url.equals(web().getLastLoadedUrl()));
    }

    @Test
    public void webMessageReachesPageScript() {
        open("page/h");
        page().postWebMessage("{\"coin\":\"gold\"}");
        // The message is quoted and escaped as a JavaScript string literal before it goes to
        // onWebMessage: {"coin":"gold"} becomes "{\"coin\":\"gold\"}".
        TestSupport.await(() -> "javascript:onWebMessage(\"{\\\"coin\\\":\\\"gold\\\"}\")"
                .equals(web().getLastEvaluatedJavascript()));
    }

    @Test
    public void fileChooserHandedToCallback() {
        open("page/i");
        // A one-element array, so the anonymous callback can hand out the chooser callback it
        // receives.
        ValueCallback<Uri[]>[] received = new ValueCallback[1];
        ((SceneSdkWebView) activity.findViewById(R.id.sign_fuli_webview)).setFileChooserCallBack(
                new com.obraren.sceneadsdk.adcore.web.SceneWebChromeClient.FileChooserCallback() {
                    @Override
                    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                    }

                    @Override
                    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
                        received[0] = filePathCallback;
                    }
                });
        ValueCallback<Uri[]> callback = value -> { };
        // onShowFileChooser returns true to take the request and passes the platform's callback,
        // the same object, to the registered chooser.
        assertTrue(web().getWebChromeClient().onShowFileChooser(webView, callback, null));
        assertSame(callback, received[0]);
    }
}
