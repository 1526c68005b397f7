/*
 * Hosts a pull-to-refresh WebView with a loading view and an error view, and switches their
 * visibility as a page loads, finishes, fails or times out. loadUrl resets the shared flags, shows
 * the loading view, arms a timeout and sends mUrl by POST or GET with optional device headers. The
 * chrome client's progress callback then picks the content or error view from mHasError, which
 * error callbacks, network checks and the timeout set. The view registers on EventBus when
 * inflated, and destroy unregisters it. Page JavaScript functions are called for back press,
 * resume, pause, refresh and web messages.
 */
package com.obraren.sceneadsdk.adcore.web.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.obraren.overseas.JsInterfaceHolder;
import com.obraren.overseas.UserIdChangeEvent;
import com.obraren.overseas.ViewVisibility;
import com.obraren.overseas.WebMessageEvent;
import com.obraren.sceneadsdk.R;
import com.obraren.sceneadsdk.adcore.ad.view.CommonErrorView;
import com.obraren.sceneadsdk.adcore.ad.view.CommonPageLoading;
import com.obraren.sceneadsdk.adcore.ad.view.CommonPullToRefreshWebView;
import com.obraren.sceneadsdk.adcore.ad.view.ObservableWebView;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.web.SceneWebChromeClient;
import com.obraren.sceneadsdk.adcore.web.WebAppInterface;
import com.obraren.sceneadsdk.adcore.web.WebViewUtils;
import com.obraren.sceneadsdk.base.common.IBaseWebViewContainer;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SceneSdkWebView extends RelativeLayout implements IBaseWebViewContainer, SceneWebChromeClient.FileChooserCallback {
	/**
	 * 加载超时时间
	 */
	protected final long LOAD_TIME_OUT = 30 * 1000;

	protected ObservableWebView mContentWebView;
	protected String mUrl;
	protected Handler mHandler;
	protected Runnable mTimeoutRunnable;
	protected CommonPullToRefreshWebView mPullToRefreshWebView;
	protected CommonErrorView mNodataView;
	protected CommonPageLoading mPageLoading;
	protected WebAppInterface mWebAppInterface;
	/**
	 * Set by main-frame load errors, by failed network checks during progress, and by the timeout.
	 * Read at 100% progress to choose the content or error view, and by reFreshData to choose a
	 * full reload.
	 */
	protected boolean mHasError = false;
	/**
	 * Set only by the timeout runnable, so that the late completion of that same load is dropped
	 * once.
	 */
	protected boolean mIsTimeout = false;
	/**
	 * True only after a page finished without error, and cleared at every new load. Nothing in
	 * this class reads it.
	 */
	protected boolean mLoadSuccess = false;

	/**
	 * Read once at construction and passed to WebViewUtils.setFullFunctionForWebView.
	 */
	protected boolean DEBUG = SceneAdSdk.isDebug();
	protected final String TAG = this.getClass().getSimpleName();

	protected boolean mWithHead = true;
	/**
	 * Selects POST (the default) or GET in loadUrl. postWebUrl sets it to true and loadWebUrl sets
	 * it to false.
	 */
	private boolean usePostData = true;
	/**
	 * Lets the 100% progress branch run once per load. It is reset by onPageStarted, loadUrl and
	 * in-page navigation.
	 */
	private boolean pageFinished = false;

	protected boolean callbackWhenResumAndPause = true;
	protected boolean whenLoginReloadPage;

	private WebViewCallback webLoadListener;
	private LoadListener loadListener;
	private boolean pageLoaded = false;
	/**
	 * A JSON object string whose top-level keys loadUrl merges into the request JSON.
	 */
	private String extraParams;
	private boolean backPressEnabled;
	private boolean webMessageEnabled = true;
	/**
	 * Kept so that a callback set before the WebView exists is still attached in initWebView.
	 */
	private ObservableWebView.IScrollChangedCallback scrollChangedCallback;
	private RefreshProxyListener refreshProxyListener;
	private SceneWebChromeClient.FileChooserCallback fileChooserCallback;

	public SceneSdkWebView(Context context) {
		super(context);
	}

	public SceneSdkWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Order matters: initView must find the child views before the handler and timeout runnable
	 * exist. loadUrl skips the timeout while either is null. The EventBus registration here is
	 * undone only in destroy.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		EventBus.getDefault().register(this);
		initView();
		mHandler = new Handler(Looper.getMainLooper());
		initTimeoutRunable();
	}

	/**
	 * The inflated layout must contain no_data_view, page_loading and share_order_webView, since
	 * each is used without a null check. Pull-to-refresh starts disabled and load-more is off.
	 */
	protected void initView() {
		mNodataView = findViewById(R.id.no_data_view);
		mNodataView.setRefrshBtClickListner(this::onNoDataRetry);
		mPageLoading = findViewById(R.id.page_loading);
		mPullToRefreshWebView = findViewById(R.id.share_order_webView);
		mPullToRefreshWebView.setEnableLoadMore(false);
		enablePullToRefresh(false);
		initWebView();
	}

	protected void initWebView() {
		mContentWebView = mPullToRefreshWebView.getRefreshableView();
		mContentWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		WebViewUtils.setFullFunctionForWebView(getContext(), mContentWebView, DEBUG);
		mContentWebView.setWebChromeClient(new SceneWebChromeClient(this) {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The first report of 100 after a load starts, while pageFinished is false, runs
				// the completion branch. Lower values, and repeated reports of 100 for the same
				// page, only check the network and mark an error when it is down.
				if (pageFinished || newProgress < 100) {
					if (!Machine.isNetworkOK(getContext())) {
						mHasError = true;
					}
				} else {
					if (loadListener != null) {
						loadListener.onLoadFinished();
					}

					onRefreshComplete();
					// If the timeout already fired, the flag is cleared and the early return skips
					// the view switch, the listener callbacks and setting pageFinished. The error
					// view shown by the timeout therefore stays.
					if (mIsTimeout) {
						mIsTimeout = false;
						return;
					}

					pageFinished = true;
					if (!mHasError) {
						mLoadSuccess = true;
						hideLoadingPage();
						hideNoDataView();
						showContentView();
						showRefreshWebView();
					} else {
						// The error view replaces both the WebView and its refresh container, and
						// mHasError is cleared here.
						showNoDataView();
						hideLoadingPage();
						hideContentView();
						hideRefreshWebView();
						mHasError = false;
					}

					// A completed load cancels the pending timeout so it cannot switch to the
					// error view later.
					if (mHandler != null && mTimeoutRunnable != null) {
						mHandler.removeCallbacks(mTimeoutRunnable);
					}

					if (null != webLoadListener) {
						webLoadListener.onPageFinished();
					}
					if (!pageLoaded) {
						pageLoaded = true;
					}
				}

				// Runs on every progress report except the one dropped after a timeout.
				if (null != webLoadListener) {
					webLoadListener.onProgressChanged(newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page title is passed to onUrlChanged.
				if (null != webLoadListener) {
					webLoadListener.onUrlChanged(title);
				}
			}
		});
		mContentWebView.setWebViewClient(new WebViewClient() {
			@SuppressLint("NewApi")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Clears the flags of the previous page so an earlier error or completion does not
				// carry over to the new one.
				mHasError = false;
				mLoadSuccess = false;
				pageFinished = false;
				LogUtils.logi(TAG, "onPageStarted");
			}

			@SuppressLint("NewApi")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs that handleUrlIntent takes are consumed without loading. Any other URL is
				// loaded here with the current page as Referer, and returning true stops the
				// WebView from loading it a second time.
				if (WebViewUtils.handleUrlIntent(getContext(), url)) {
					return true;
				}

				mLoadSuccess = false;
				mHasError = false;
				Map<String, String> extraHeaders = new HashMap<String, String>();
				extraHeaders.put("Referer", view.getUrl());
				view.loadUrl(url, extraHeaders);
				pageLoaded = false;
				sendPageBeginEvent(false);
				pageFinished = false;
				sendPageBeginCostTimeEvent(System.currentTimeMillis());

				if (null != webLoadListener) {
					// The new URL is passed to onTitleReceived.
					webLoadListener.onTitleReceived(url);
				}
				return true;
			}

			/**
			 * 处理http错误
			 */
			@Override
			public void onReceivedError(WebView view, int errorCode, String errorDescription, String failingUrl) {
				super.onReceivedError(view, errorCode, errorDescription, failingUrl);

				// Below API M only this legacy callback marks the error. From M on, the
				// request-based overload does it, and only for the main frame, so a failed
				// sub-resource such as an image does not show the error view.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					mHasError = true;
					LogUtils.logi(TAG, "onReceivedError=");
				}

				sendReceivedError(errorCode, errorDescription, failingUrl);
			}

			/**
			 * 处理http错误
			 */
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);

				if (request.isForMainFrame()) {
					mHasError = true;
					LogUtils.logi(TAG, "onReceivedError=");
				}

				sendReceivedError(0, "", "");
			}

			/**
			 * 证书校验失败时交由系统默认处理
			 */
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				// The super call keeps WebViewClient's default behaviour, which cancels the load.
				// No proceed path exists here.
				super.onReceivedSslError(view, handler, error);
			}
		});
		// Attaches a callback that was set before the WebView existed. Later calls go through
		// setOnScrollChangedCallback.
		mContentWebView.setOnScrollChangedCallback(scrollChangedCallback);
		mPullToRefreshWebView.setOnRefreshListener(new OnRefreshListener(){
			@Override
			public void onRefresh(RefreshLayout refreshLayout){
				if(mContentWebView != null){
					// A pull gesture goes through reFreshData, so the choice between a full reload
					// and a page-side refresh depends on the last error state.
					SceneSdkWebView.this.reFreshData();
				}
			}
		});
	}

	// Intentionally empty hooks
	private void sendReceivedError(int errorCode, String errorDescription, String failingUrl) {
	}

	private void sendPageBeginCostTimeEvent(long currentTimeMillis) {
	}

	private void sendPageBeginEvent(boolean loaded) {
	}

	/**
	 * Returns null here. Nothing in this class calls it.
	 */
	protected JSONObject getPostData() {
		return null;
	}

	/**
	 * The error view's retry button reruns the full load, with headers, body and timeout.
	 */
	private void onNoDataRetry(View view) {
		loadUrl();
	}

	public WebView getWebView() {
		return mContentWebView;
	}

	public void reLoadUrl() {
		if (mContentWebView != null) {
			// Reloads the WebView's current page without resetting flags, views or the timeout.
			// reload() instead reruns loadUrl with the stored URL.
			mContentWebView.reload();
		}
	}

	@Override
	public void reload() {
		loadUrl();
	}

	/**
	 * Stored as well as applied, so initWebView can attach it if the WebView does not exist yet.
	 */
	public void setOnScrollChangedCallback(ObservableWebView.IScrollChangedCallback l) {
		scrollChangedCallback = l;
		if (mContentWebView != null) {
			mContentWebView.setOnScrollChangedCallback(l);
		}
	}

	/**
	 * Returns before loading if the WebView is gone or initWebViewInterface has not run, but only
	 * after clearing pageLoaded and pageFinished. Otherwise it shows the loading view and hides
	 * the content and error views. It removes any pending timeout before posting a new one, so
	 * only one is ever queued.
	 */
	protected void loadUrl() {
		pageLoaded = false;
		pageFinished = false;
		sendPageBeginCostTimeEvent(System.currentTimeMillis());
		if (mContentWebView == null || mWebAppInterface == null) {
			return;
		}
		mLoadSuccess = false;
		mHasError = false;
		mIsTimeout = false;
		showLoadingPage();
		onRefreshComplete();
		hideNoDataView();
		hideContentView();
		if (mHandler != null && mTimeoutRunnable != null) {
			mHandler.removeCallbacks(mTimeoutRunnable);
			mHandler.postDelayed(mTimeoutRunnable, LOAD_TIME_OUT);
		}

		// Any exception, such as malformed extraParams JSON, abandons the request with no message.
		// The timeout already posted then shows the error view after 30 seconds.
		try {
			JSONObject jsonObject = new JSONObject();
			Map<String, String> extraHeaders = new HashMap<String, String>();
			// With headers on, the same adHead and phead JSON go into the request JSON and, as
			// strings, into the extra HTTP headers.
			if (mWithHead) {
				JSONObject adHead = NetSeverUtils.getPheadJson(getContext());
				jsonObject.put("adHead", adHead);
				extraHeaders.put("adHead", adHead.toString());

				jsonObject.put("phead", SceneAdSdk.getRequestHeader());
				extraHeaders.put("phead", SceneAdSdk.getRequestHeader().toString());
				LogUtils.logw(null, "map : " + extraHeaders.get("phead"));
			}

			// Each top-level key of extraParams is copied in and overwrites adHead or phead if the
			// names match. For example, extraParams {"page":2} with headers on gives adHead, phead
			// and page.
			if (extraParams != null && !TextUtils.isEmpty(extraParams)) {
				JSONObject extraJsonObject = new JSONObject(extraParams);
				Iterator<String> iterator = extraJsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object value = extraJsonObject.get(key);
					jsonObject.put(key, value);
				}
			}

			// POST sends the JSON through WebViewUtils.postUrlData. GET sends no body and passes
			// the extra headers only when the JSON is not {}. With headers off and no extra
			// params, a plain loadUrl is used.
			if (usePostData) {
				WebViewUtils.postUrlData(mContentWebView, mUrl, jsonObject);
			} else {
				String dataStr = jsonObject.toString();
				if (!TextUtils.isEmpty(dataStr) && !dataStr.equals("{}")) {
					mContentWebView.loadUrl(mUrl, extraHeaders);
				} else {
					mContentWebView.loadUrl(mUrl);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posted on the main looper by loadUrl and cancelled when progress reaches 100, by the next
	 * loadUrl, or by destroy.
	 */
	protected void initTimeoutRunable() {
		mTimeoutRunnable = new Runnable() {
			@Override
			public void run() {
				// Lets the progress handler ignore this load's late completion.
				mIsTimeout = true;
				// mHasError also makes a pull-to-refresh after a timeout run a full loadUrl
				// instead of the page's refresh().
				mHasError = true;
				if (mPullToRefreshWebView != null) {
					mPullToRefreshWebView.onRefreshComplete();
				}
				hideContentView();
				hideLoadingPage();
				showNoDataView();
			}
		};
	}

	/**
	 * Removes every pending handler message, including the timeout, and drops views, the JS bridge
	 * and listeners. Methods with null checks become no-ops afterwards. Without this call the view
	 * stays registered on the default EventBus, which keeps a reference to it.
	 */
	public void destroy() {
		if (mPullToRefreshWebView != null) {
			mPullToRefreshWebView.onRefreshComplete();
			mPullToRefreshWebView.clearAnimation();
			mPullToRefreshWebView = null;
		}

		if (mContentWebView != null) {
			WebViewUtils.destroyWebView(mContentWebView);
			mContentWebView = null;
		}

		if (mWebAppInterface != null) {
			mWebAppInterface.destroy();
			mWebAppInterface = null;
		}

		if (mPageLoading != null) {
			mPageLoading.clearAnimation();
			mPageLoading = null;
		}

		if (mNodataView != null) {
			mNodataView.setRefrshBtClickListner(null);
			mNodataView = null;
		}

		if (webLoadListener != null) {
			webLoadListener = null;
		}

		setLoadListener(null);
		setFileChooserCallBack(null);

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		mTimeoutRunnable = null;
		EventBus.getDefault().unregister(this);
	}

	protected void showRefreshWebView() {
		ViewVisibility.show(mPullToRefreshWebView);
	}

	protected void hideRefreshWebView() {
		ViewVisibility.hide(mPullToRefreshWebView);
	}

	protected void showContentView() {
		ViewVisibility.show(mContentWebView);
	}

	protected void hideContentView() {
		ViewVisibility.hide(mContentWebView);
	}

	protected void showNoDataView() {
		ViewVisibility.show(mNodataView);
	}

	protected void hideNoDataView() {
		ViewVisibility.hide(mNodataView);
	}

	@Override
	public void showLoadingPage() {
		ViewVisibility.show(mPageLoading);
	}

	@Override
	public void hideLoadingDialog() {
	}

	@Override
	public void showLoadingDialog() {
	}

	@Override
	public void hideLoadingPage() {
		ViewVisibility.hide(mPageLoading);
	}

	@Override
	public Activity getActivity() {
		// Returns null when the context is not an Activity, for example a ContextWrapper. close
		// then finishes nothing.
		if (getContext() instanceof Activity) {
			return (Activity) getContext();
		}
		return null;
	}

	@Override
	public void close() {
		// mUrl is dereferenced here, so loadWebUrl or postWebUrl must have set it first.
		// Withdraw-page URLs also call WebViewUtils.closeWithDrawWebView before the activity
		// finishes.
		if (mUrl.contains("/wallet/withdraw?sysCode=") || mUrl.contains("/wallet-transform/withdraw?sysCode=")) {
			WebViewUtils.closeWithDrawWebView();
		}

		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public void setActionButtons(String actionButtons) {
	}

	@Override
	public void enablePullToRefresh(boolean enableRefresh) {
		if (mPullToRefreshWebView != null) {
			mPullToRefreshWebView.setEnableRefresh(enableRefresh);
		}
	}

	/**
	 * Called at every load start and completion, so the refresh animation ends and the proxy
	 * listener hears about each of them.
	 */
	@Override
	public void onRefreshComplete() {
		if(mPullToRefreshWebView != null){
			mPullToRefreshWebView.onRefreshComplete();
		}

		if (refreshProxyListener != null) {
			refreshProxyListener.onRefreshFinished();
		}
	}

	@Override
	public void updateTipStatus(int status) {
	}

    /**
     * 以 GET 方式加载url
     * url 用于访问的网页地址
     */
    public void loadWebUrl(String url, boolean withHead) {
		// Loads with GET. The headers are added only when withHead is true or extra params are
		// stored.
		this.usePostData = false;
		mUrl = url;
        mWithHead = withHead;
        loadUrl();
    }

	/**
	 * When enabled, calls the page's onBackPressed() and returns true. Otherwise it returns false
	 * without touching the page, so the return value tells the caller whether the page took the
	 * press.
	 */
	public boolean onBackPress() {
		LogUtils.logi(null, "SceneSdkWebView onBackPressed");
		if (backPressEnabled) {
			WebViewUtils.evaluateJavascript(mContentWebView, "javascript:onBackPressed()");
		}

		return backPressEnabled;
	}

	public void onResume() {
		// On by default. It forwards the host's resume to the page's onResume() function.
		if (callbackWhenResumAndPause) {
			WebViewUtils.evaluateJavascript(mContentWebView, "javascript:onResume()");
		}
	}

	public void onPause() {
		// Same switch as onResume. It forwards the pause to the page's onPause() function.
		if (callbackWhenResumAndPause) {
			WebViewUtils.evaluateJavascript(mContentWebView, "javascript:onPause()");
		}
	}

	/**
	 * Stores the URL, header choice and extra params for reuse by reload and retry, then starts a
	 * POST load.
	 */
	public void postWebUrl(String url, String extraParams, boolean withHead) {
		mUrl = url;
		usePostData = true;
		mWithHead = withHead;
		this.extraParams = extraParams;
		loadUrl();
	}

	/**
	 * Registers the given handler under the name held by JsInterfaceHolder, only when the holder
	 * has both a name and an object. The WebView is used without a null check, so this must run
	 * before destroy.
	 */
	public void addJavascriptInterface(Object jsInterfaceHandler) {
		Pair<String, Object> jsInterface = JsInterfaceHolder.getInstance().getJsInterface();
		if (jsInterface != null && jsInterface.second != null && jsInterface.first != null) {
			mContentWebView.addJavascriptInterface(jsInterfaceHandler, jsInterface.first);
		}
	}

	public void setLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public String getFirstUrl() {
		return mUrl;
	}

	public interface RefreshProxyListener {
		void onRefreshFinished();
	}

	public interface LoadListener {
		void onLoadFinished();
	}

	public void setCusWebLoadListener(WebViewCallback webLoadListener) {
		this.webLoadListener = webLoadListener;
	}

	public void setOnRefreshProxyListener(RefreshProxyListener refreshProxyListener) {
		this.refreshProxyListener = refreshProxyListener;
	}

	@Override
	public void pullToRefresh() {
		if (mPullToRefreshWebView != null) {
			mPullToRefreshWebView.autoRefresh();
		}
	}

	/**
	 * After a load error a full loadUrl runs. Otherwise only the page's own refresh() function is
	 * called and no timeout is armed.
	 */
	public void reFreshData() {
		if (mContentWebView != null) {
			if (mHasError) {
				loadUrl();
			} else {
				WebViewUtils.evaluateJavascript(mContentWebView, "javascript:refresh()");
			}
		}
	}

	public void initWebViewInterface() {
		this.initWebViewInterface(null);
	}

	/**
	 * Must run before the first load, because loadUrl returns early while mWebAppInterface is
	 * null. With no host given, this view is the container the bridge calls back into.
	 */
	public void initWebViewInterface(IBaseWebViewContainer hostInterface) {
		if (mContentWebView == null) {
			return;
		}

		if (hostInterface == null) {
			mWebAppInterface = new WebAppInterface(getContext(), this);
		} else {
			mWebAppInterface = new WebAppInterface(getContext(), hostInterface);
		}
		mContentWebView.setJavascriptInterface(mWebAppInterface);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleUserIdChangeEvent(UserIdChangeEvent event) {
		// Ignored when the WebView is gone. Reloading is opt-in through enableReloadWhenLogin.
		if (event == null || mContentWebView == null) {
			return;
		}
		// The page is requested again with headers that carry the new user id.
		if (whenLoginReloadPage) {
			reload();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWebMessageEvent(WebMessageEvent event) {
		// Messages can be turned off with webMessageEnabled.
		if (!webMessageEnabled || event == null || mContentWebView == null) {
			return;
		}
		// JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
		// control characters, so the message reaches onWebMessage as one JavaScript string
		// argument.
		WebViewUtils.evaluateJavascript(mContentWebView, "javascript:onWebMessage(" + JSONObject.quote(event.getMessage()) + ")");
	}

	@Override
	public void enableOnResumeOnPause(boolean callbackWhenResumAndPause) {
		this.callbackWhenResumAndPause = callbackWhenResumAndPause;
	}

	@Override
	public void enableOnBackPressed(boolean backPressEnabled) {
		this.backPressEnabled = backPressEnabled;
	}

	@Override
	public void enableReloadWhenLogin(boolean whenLoginReloadPage) {
		this.whenLoginReloadPage = whenLoginReloadPage;
	}

	public void setFileChooserCallBack(SceneWebChromeClient.FileChooserCallback callback) {
		this.fileChooserCallback = callback;
	}

	@Override
	public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
		// Without a callback from setFileChooserCallBack, the request is dropped and uploadMsg is
		// not called.
		if (null != fileChooserCallback) {
			fileChooserCallback.openFileChooserCallBack(uploadMsg, acceptType);
		}
	}

	@Override
	public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
		// As above, filePathCallback is not called when no callback is set.
		if (fileChooserCallback != null) {
			fileChooserCallback.showFileChooserCallBack(filePathCallback);
		}
	}

	public void goBack() {
		if (mContentWebView != null) {
			mContentWebView.goBack();
		}
	}

	public boolean canGoBack() {
		// Returns false after destroy, since the WebView reference is then null.
		return mContentWebView != null && mContentWebView.canGoBack();
	}
}
