/*
 * Builds and drives the sound-wave sending screen: a WebView area that hands over to a child
 * container, and a section that switches between ready, sending and sent states. createView must
 * run first, because every view field is null until it inflates the layout. startSending plays a
 * click animation whose end increments clickCount and calls the callback's onStop. showSendDone
 * then plays the reverse animation only if a click animation has finished, and that animation
 * re-enables the resend button. Delayed handler tasks swap the WebView for the child container,
 * and onDestroy cancels them before it destroys the WebView.
 */
package com.q360.fastconnect.api.logic.soundbird.page;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.event.EventListener;
import com.q360.common.module.image.ImageLoader;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.logic.soundbird.SoundClickListener;
import com.q360.fastconnect.api.logic.soundbird.SoundPayload;
import com.q360.voice.base.common.utils.AndroidVersion;

public class SoundPage implements View.OnClickListener, SoundPageView {

    /**
     * Found inside the button container and handed out through getTipsView, so callers can fill in
     * the tips text.
     */
    private H5ServiceTextView tipsView;
    private  ViewGroup buttonContainer;
    private RelativeLayout rootLayout;
    private RelativeLayout startSendLayout;
    private RelativeLayout sendDoneLayout;
    private TextView subTitle;
    private ImageView gifView;
    private ImageView clickImage;
    private LottieAnimationView animationView;
    private TextView resendButton;
    /**
     * Counts click animations that reached their end; cancelled runs are not counted.
     * playResendAnimation runs only when this is at least 1.
     */
    private int clickCount;
    private WebView webView;
    private ViewGroup childContainer;

    private SoundClickListener clickListener;

    private Context context;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this page and posts the delayed visibility switches there.
     */
    private Handler mHandler = new Handler();
    public EventListener eventObserver = new EventListener() {
        @Override
        public void onEvent(int type, Object msg) {
            if (msg instanceof SoundPayload) {

            }
        }

        @Override
        public void onCleared() {

        }
    };


    /**
     * Stores only the click listener; no view exists until createView is called.
     */
    public SoundPage(SoundClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_sound_parent_container, null);
        childContainer = view.findViewById(R.id.child_container);
        rootLayout = view.findViewById(R.id.layout_sound_root);
        startSendLayout = view.findViewById(R.id.layout_start_send);
        sendDoneLayout = view.findViewById(R.id.layout_send_done);
        buttonContainer = view.findViewById(R.id.btn_container);

        webView = rootLayout.findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.WHITE);
        configureWebView();

        subTitle = view.findViewById(R.id.sub_title);
        gifView = startSendLayout.findViewById(R.id.iv_gif);

        animationView = sendDoneLayout.findViewById(R.id.resend_animation_view);
        // Lottie loads click+.json from the app assets, and the animation's images come from the
        // images/ asset folder.
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("click+.json");
        clickImage = sendDoneLayout.findViewById(R.id.iv_sound_click);

        // Both state layouts start hidden, and showReady or showSending decides which one appears.
        startSendLayout.setVisibility(View.GONE);
        sendDoneLayout.setVisibility(View.GONE);

        clickImage.setOnClickListener(this);
        animationView.setOnClickListener(this);

        resendButton = sendDoneLayout.findViewById(R.id.resend_sound);
        resendButton.setOnClickListener(this);
        tipsView = buttonContainer.findViewById(R.id.not_receive_sound_tips);
        Button button = buttonContainer.findViewById(R.id.btn_receive_success);
        button.setOnClickListener(this);

        ServiceHub.moduleHost.add(2, eventObserver);
        return view;
    }

    /**
     * Turns on JavaScript, DOM and database storage, overview and wide-viewport layout, and
     * multi-window support, then installs the page's own chrome and view clients.
     */
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        //如果访问的页面中要与Javascript交互，则WebView必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        //以概览模式加载页面，缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //设置 Webview 的缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //以默认宽度布局
        webSettings.setUseWideViewPort(true);
        //设置是否允许 JavaScript 执行window.open()
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否允许 JavaScript 支持多窗口
        webSettings.setSupportMultipleWindows(true);

        // Remote debugging of web contents follows LogPrinter's debug flag. This setting is
        // static, so it applies to every WebView in the process.
        if (LogPrinter.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        } else {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView.setWebChromeClient(new SoundWebChromeClient());
        webView.setWebViewClient(new SoundWebViewClient());
    }

    /**
     * Three seconds (3000 ms) after a page finishes or fails, hides the WebView and shows the
     * child container. Several calls each queue their own task, and onDestroy removes all of them.
     */
    private void switchToChildDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                childContainer.setVisibility(View.VISIBLE);
            }
        }, 3000);
    }

    private void loadSendGif() {
        ImageLoader.loadImage(context, gifView, "file:///android_asset/sound/gif_sound_bird_send.gif");
    }

    @Override
    public void showReady() {
        rootLayout.setVisibility(View.VISIBLE);
        sendDoneLayout.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.GONE);
        startSendLayout.setVisibility(View.GONE);
        resendButton.setText(R.string.fc_click_send_soundbird);
        subTitle.setText(R.string.fc_send_sound_prepre_tips);
    }

    @Override
    public void showSending() {
        loadSendGif();
        startSendLayout.setVisibility(View.VISIBLE);
        sendDoneLayout.setVisibility(View.GONE);
        subTitle.setText(R.string.fc_send_sound_prepre_tips);
    }

    @Override
    public void showSendDone() {
        sendDoneLayout.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.VISIBLE);
        startSendLayout.setVisibility(View.GONE);
        resendButton.setText(R.string.fc_click_resend_soundbird);
        subTitle.setText(R.string.fc_send_sound_done);

        playResendAnimation();
    }

    @Override
    public void onDestroy() {
        animationView.cancelAnimation();
        animationView.removeAllAnimatorListeners();
        mHandler.removeCallbacksAndMessages(null);
        if (null != webView) {
            releaseWebView(webView);
        }
    }

    /**
     * Stops loading, turns off JavaScript, clears the view and the in-memory cache (false keeps
     * disk files), removes child views and finally destroys the WebView. After this the WebView
     * must not be used.
     */
    private void releaseWebView(WebView webView) {
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearView();
        webView.clearCache(false);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void startSending(final AnimationCallback callback) {
        resendButton.setEnabled(false);
        playClickAnimation(callback);
    }

    /**
     * A JavaScript prompt is cancelled and an alert is confirmed at once. Returning true means
     * neither shows a dialog. Confirm dialogs get the default handling.
     */
    public class SoundWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogPrinter.d("H5InfoFragment----------onReceivedTitle>", title);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogPrinter.d("H5InfoFragment----------onJsPrompt>", message);
            result.cancel();
            return true;//返回true，禁止弹窗
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            LogPrinter.d("H5InfoFragment----------onJsAlert>", message);
            result.confirm();
            return true;//返回true，禁止弹窗
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            LogPrinter.d("H5InfoFragment----------onJsConfirm>", message);
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogPrinter.d("--------onProgressChanged-------->", String.valueOf(newProgress));
        }
    }

    /**
     * 处理各种通知 & 请求事件
     */
    public class SoundWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogPrinter.d("H5InfoFragment---->", "onPageStarted url:" + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogPrinter.d("H5InfoFragment---->", "onPageFinished url:" + url);
            switchToChildDelayed();
        }

        /**
         * The request-based error callback is only called on API 23 and above. Older versions use
         * the overload below, so each version schedules the switch once per error.
         */
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            switchToChildDelayed();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            switchToChildDelayed();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
        }

        /**
         * When AndroidVersion.hasOreo() is true, returning false lets the WebView load the URL
         * itself. Otherwise the URL is loaded explicitly and true is returned. Either way
         * navigation stays inside this WebView.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogPrinter.d("--------shouldOverrideUrlLoading------------>", request.getUrl().toString());
            if (AndroidVersion.hasOreo()) {
                return false;
            } else {
                view.loadUrl(request.getUrl().toString());
                return true;
            }
        }
    }

    /**
     * Resets to click+.json, cancels any run in progress and replays it. Removing all listeners
     * drops the reverse-animation listener that would enable the resend button, so only this
     * callback reacts. callback may be null; both calls are guarded.
     */
    public void playClickAnimation(AnimationCallback callback) {
        animationView.setAnimation("click+.json");
        animationView.cancelAnimation();
        animationView.playAnimation();
        animationView.removeAllAnimatorListeners();

        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The count rises before onStop is delivered, so a showSendDone call made from
                // onStop already sees at least 1 and plays the reverse animation.
                ++clickCount;
                if (null != callback) {
                    callback.onStop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Does nothing when no click animation has finished yet; for example, showSendDone before any
     * startSending leaves the resend button as it is. Otherwise it plays click-.json and enables
     * the button when that animation ends.
     */
    public void playResendAnimation() {
        if (clickCount >= 1) {
            animationView.cancelAnimation();
            animationView.setAnimation("click-.json");
            animationView.playAnimation();
            animationView.removeAllAnimatorListeners();

            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    resendButton.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    @Override
    public H5ServiceTextView getTipsView() {
        return tipsView;
    }

    /**
     * Shows the WebView, loads the URL and queues a 6000 ms fallback switch to the child
     * container, in case the page neither finishes nor fails. For example, if the page finishes at
     * 1 s, the switch happens at 4 s and the 6 s task sets the same visibility again.
     */
    @Override
    public void loadUrl(String url) {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.setVisibility(View.GONE);
                childContainer.setVisibility(View.VISIBLE);
            }
        }, 6000);
    }


    /**
     * A tap on the static image hides it, shows the animation and calls performClick on it, which
     * re-enters this method with the animation view. The listener therefore gets the animation
     * view first and then the image view. Every other tap reaches the listener once.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_sound_click) {
            clickImage.setVisibility(View.GONE);
            animationView.setVisibility(View.VISIBLE);
            animationView.performClick();
        }

        if (null != clickListener) {
            clickListener.onClick(v);
        }
    }

    /**
     * onStart and onStop are tied to the start and end of the click animation begun by
     * startSending.
     */
    public interface AnimationCallback {
        void onStart();
        void onStop();
    }
}
