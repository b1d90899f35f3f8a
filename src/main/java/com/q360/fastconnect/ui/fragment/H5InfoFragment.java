/*
 * Hosts a web page in a fragment of the fast-connect flow and turns module-host events into
 * navigation. startFragment packs the URL, title and action info into a Bundle and launches
 * FCH5Activity. onCreate reads them back, and onViewCreated sets up the WebView and loads the URL.
 * When the action data is NetConfParams, it also asks PrepareModel for device info, whose result
 * sets the title and may show a config layer. While resumed, connectListener listens on key 8 and
 * routes by userSelConnectionMode, and back presses walk WebView history before leaving.
 */
package com.q360.fastconnect.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.q360.common.module.ApiPaths;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.event.EventListener;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.bean.FCJSData;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.model.PrepareModel;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.FCH5Activity;
import com.q360.fastconnect.widget.ConfigLayerPresenter;
import com.q360.fastconnect.widget.DefaultConfigLayerPresenter;
import com.q360.middle.viper.ui.fragment.BaseFragment;
import com.q360.middle.viper.ui.intent.IntentListener;
import com.q360.voice.base.common.utils.AndroidVersion;
import com.q360.voice.base.retrofit.client.NetworkUtils;

import java.io.Serializable;

/**
 * Shows an H5 page in a WebView.
 */
public class H5InfoFragment extends BaseFragment implements IntentListener {

    private static final String TAG = "H5InfoFragment";

    private WebView webView;
    private ProgressBar progressBar;

    private String h5Url, h5Title;
    private H5ActionInfo actionInfo;
    private ViewGroup networkContainer;

    private ViewGroup customLayer;
    private ConfigLayerPresenter configPresenter;

    private String currentUrl;
    private PrepareModel prepareModel = new PrepareModel();

    /**
     * Lives in the registry only between onResume and onPause. It moves its work onto the UI
     * thread with runOnUiThread because every branch navigates or finishes the activity. The
     * connect and active modes jump with the fragment's original arguments. The upload-log and
     * offline-OTA modes dispatch codes 10 and 11 and then finish. Any other mode, or a null
     * actionInfo, does nothing.
     */
    public EventListener connectListener = new EventListener() {

        @Override
        public void onEvent(int eventType, Object eventData) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FCJSData fcjsData = (FCJSData) eventData;
                    if (actionInfo == null) {
                        return;
                    }
                    if (actionInfo.userSelConnectionMode.equals("action_connect_device") ||
                            actionInfo.userSelConnectionMode.equals("action_active_device")) {
                        FastConnectNavigator.startRouteJump(getActivity(), actionInfo, getArguments());
                    } else if (actionInfo.userSelConnectionMode.equals("action_upload_log")) {
                        ServiceHub.moduleHost.dispatch(10, (Object) null);
                        getActivity().finish();
                    } else if (actionInfo.userSelConnectionMode.equals("action_offline_ota")) {
                        ServiceHub.moduleHost.dispatch(11, (Object) null);
                        getActivity().finish();
                    }
                }
            });
        }

        @Override
        public void onCleared() {
        }
    };

    /**
     * Writes into the caller's Bundle rather than a copy, or into a new one when extra is null.
     * Action info is only written when non-null, so a reused Bundle keeps any action info already
     * stored in it. The fragment's class name goes under extra_fragment_name next to the URL and
     * title.
     */
    public static void startFragment(Activity activity, String url, String title, H5ActionInfo actionInfo, Bundle extra) {
        if (extra == null) {
            extra = new Bundle();
        }
        if (actionInfo != null) {
            extra.putSerializable("extra_h5_action_info", actionInfo);
        }
        extra.putString("extra_h5_url", url);
        extra.putString("extra_h5_title", title);
        extra.putString("extra_fragment_name", H5InfoFragment.class.getName());
        Intent intent = new Intent(activity, FCH5Activity.class);
        intent.putExtras(extra);
        activity.startActivity(intent);
    }

    private void loadH5Url() {
        webView.loadUrl(h5Url);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any field is set, so h5Url, actionInfo and configPresenter stay null on
        // this path.
        if (getArguments() == null || getArguments().containsKey("extra_clear_all_activity")) {
            getActivity().finish();
            return;
        }
        // Missing URL and title fall back to empty strings, so later TextUtils.isEmpty checks see
        // "" rather than null.
        h5Url = getArguments().getString("extra_h5_url", "");
        h5Title = getArguments().getString("extra_h5_title", "");
        actionInfo = (H5ActionInfo) getArguments().getSerializable("extra_h5_action_info");
        configPresenter = new DefaultConfigLayerPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent leaves the view unattached, and the root's layout params
        // from XML are not applied.
        return inflater.inflate(R.layout.fc_fragment_h5, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        networkContainer = view.findViewById(R.id.network_available_container);
        Button button = view.findViewById(R.id.btn_reload);
        // A retry hides the error panel and shows the progress bar again. onProgressChanged hides
        // the bar once the reload reaches 100.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkContainer.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                webView.reload();
            }
        });

        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setMax(100);

        customLayer = view.findViewById(R.id.custom_layer);

        // Settings, user agent, bridge and clients must be in place before the first loadUrl, so
        // initWebView runs first.
        initWebView();
        loadH5Url();

        // Shows the error panel up front when there is no network. Load errors reported later
        // through the WebViewClient can also show it.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            networkContainer.setVisibility(View.GONE);
        } else {
            networkContainer.setVisibility(View.VISIBLE);
        }

        // The observer is attached before loadDeviceInfo is called below, so the result is not
        // missed. For supported solution URLs the title comes from the page via onReceivedTitle;
        // otherwise the product name is used. The config layer appears only when the URL contains
        // solutionsUrl and the action data is NetConfParams.
        prepareModel.observeResult(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                if (o instanceof ModelMsg) {
                    Object obj = ((ModelMsg) o).data;
                    if (obj instanceof DeviceConfInfo2) {
                        DeviceConfInfo2 deviceConfInfo = (DeviceConfInfo2) obj;
                        if (!isSupportedUrl()) {
                            getToolbarHelper().withWhiteTitle(deviceConfInfo.getProduct_name());
                        }
                        if (!TextUtils.isEmpty(h5Url) &&
                                h5Url.contains(ApiPaths.EndpointUrls.solutionsUrl) &&
                                actionInfo != null && actionInfo.data instanceof NetConfParams) {
                            NetConfParams netConfParams = (NetConfParams) actionInfo.data;
                            configPresenter.showLayer(customLayer, netConfParams, deviceConfInfo);
                        }
                    }
                }
            }
        });
        // Device info is requested only when the action carries NetConfParams, keyed by its pk.
        if (actionInfo != null) {
            Serializable data = actionInfo.data;
            if (data instanceof NetConfParams) {
                NetConfParams netConfParams = (NetConfParams) data;
                prepareModel.loadDeviceInfo(netConfParams.getPk());
            }
        }
    }

    /**
     * Returns false for an empty URL. Otherwise it returns true on the first solutionUrls entry
     * the URL contains. For example, "…/solution?id=1" matches the entry "…/solution". The
     * containment check already covers exact equality.
     */
    private boolean isSupportedUrl() {
        if (TextUtils.isEmpty(h5Url)) {
            return false;
        }
        for (int index = 0, size = ApiPaths.EndpointUrls.solutionUrls.size(); index < size; ++index) {
            String specificUrl = ApiPaths.EndpointUrls.solutionUrls.valueAt(index);
            if (h5Url.contains(specificUrl) || TextUtils.equals(h5Url, specificUrl)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Key 8 is registered here and removed in onPause, so events are handled only while the
        // fragment is resumed.
        ServiceHub.moduleHost.add(8, connectListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        ServiceHub.moduleHost.remove(8, connectListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches this fragment's observer from PrepareModel when its view goes away.
        prepareModel.stopObserving(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment whose view was never created. The WebView is detached
        // from its parent before being destroyed.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            destroyWebView(webView);
        }
    }

    /**
     * Stops loading, turns off JavaScript and clears content and children first. destroy() comes
     * last because the WebView must not be used after it.
     */
    private void destroyWebView(WebView webView) {
        webView.stopLoading();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(false);
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required for the page to reach the FcJsBridge interface added below.
        webSettings.setJavaScriptEnabled(true);//支持 JavaScript
        webSettings.setDomStorageEnabled(true);//支持 DOM
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        String oriUA = webView.getSettings().getUserAgentString();
        // Appends a marker to the default agent, so "Mozilla/5.0 …" becomes "Mozilla/5.0 …;from
        // fastconnect".
        String userAgent = oriUA + ";from " + "FastConnect".toLowerCase();
        LogPrinter.d(TAG + " orcUA:" + userAgent);
        webSettings.setUserAgentString(userAgent);
        // Remote debugging of web contents is on only when LogPrinter reports a debug build.
        WebView.setWebContentsDebuggingEnabled(LogPrinter.isDebug());
        webView.addJavascriptInterface(new JsBridge(), "FcJsBridge");
        webView.setWebChromeClient(new H5WebChromeClient());
        webView.setWebViewClient(new H5WebViewClient());
    }


    public class H5WebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogPrinter.d(TAG + "---->", "onPageStarted");
            LogPrinter.d(TAG + "---->", url);
            // Keeps only the first URL ever started and is never reset. shouldOverrideUrlLoading
            // compares against it.
            if (currentUrl == null) {
                currentUrl = url;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogPrinter.d(TAG + "---->", "onPageFinished");
            LogPrinter.d(TAG + "---->", url);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogPrinter.e(TAG + "---->", "onReceivedError errorCode:" + error.getErrorCode() + " description:" + error.getDescription());
            if (request.isForMainFrame()) {
                networkContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            networkContainer.setVisibility(View.VISIBLE);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogPrinter.d("--------shouldOverrideUrlLoading------------>", request.getUrl().toString());
            if (AndroidVersion.hasOreo()) {
                return false;
            } else {
                if (currentUrl != null && !TextUtils.equals(currentUrl, request.getUrl().toString())) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            }
        }
    }

    public class H5WebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only supported solution URLs take their title from the page; others keep the product
            // name set from device info.
            if (isSupportedUrl()) {
                getToolbarHelper().withWhiteTitle(title);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogPrinter.d(TAG + "----------onJsPrompt>", message);
            // Prompts are cancelled without showing a dialog, and returning true marks them as
            // handled.
            result.cancel();
            return true;
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogPrinter.d(TAG + "----------onJsAlert>", message);
            // Alerts are confirmed at once, so page scripts never block on a dialog.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogPrinter.d(TAG + "----------onJsConfirm>", message);
            // Confirms are only logged and then use the default WebChromeClient handling.
            return super.onJsConfirm(view, url, message, result);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogPrinter.d("--------onProgressChanged-------->", String.valueOf(newProgress));
            // Progress runs from 0 to 100. At 100 the bar is hidden, and only the reload button
            // shows it again.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key only when there is earlier history to return to; otherwise returns
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptBackPress() {
        // Same rule as onKeyDown, for back presses routed through the fragment base class.
        if (canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private boolean canGoBack() {
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        // Requires both the WebView's own check and a history list with more than one entry.
        boolean result = webView.canGoBack() && webBackForwardList != null && webBackForwardList.getSize() > 1;
        return result;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A clear-all extra just finishes the activity. A retry or replace extra re-reads the
        // action info and URL from the new extras but keeps the current title. It then relaunches
        // the H5 activity with that same extras Bundle and finishes this one.
        if (intent.hasExtra("extra_clear_all_activity")) {
            LogPrinter.d("配网成功，清除所有的页面");
            getActivity().finish();
        } else if (intent.hasExtra("extra_again_connect_net") || intent.hasExtra("extra_replace_connect_net")) {
            LogPrinter.d("配网失败，重试设备配网");
            Bundle args = intent.getExtras();
            actionInfo = (H5ActionInfo) args.getSerializable("extra_h5_action_info");
            h5Url = args.getString("extra_h5_url", "");
            H5InfoFragment.startFragment(getActivity(), h5Url, h5Title, actionInfo, args);
            getActivity().finish();
        }
    }
}
