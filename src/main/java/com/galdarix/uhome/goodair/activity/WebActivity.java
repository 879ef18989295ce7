/*
 * Hosts a WebView that loads a URL passed in intent extras, together with a title, a type and an
 * isShow flag. onCreate reads the extras, builds an action bar with back, close and refresh, and
 * then initViews sets up the WebView: settings, a per-page load timeout, an SSL error dialog, the
 * progress bar, a tap-to-retry error view and the JavaScript bridge objects. Both hardware back
 * and the action-bar back go through handleBackPressed, which tries WebView history first.
 * onDestroy cancels pending main-thread work and then clears cookies and cache and destroys the
 * WebView.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.NetWorkUtils;

public class WebActivity extends BaseActivity {

    private static final String TAG = "WebActivity";

    /**
     * Intent extra keys callers use to pass the page URL, title and type; the isShow extra is read
     * under a literal key in onCreate.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    public static final String IMAGE = "image";

    private ValueCallback<Uri[]> mFilePathCallback;
    public static final int INPUT_FILE_REQUEST_CODE = 1;
    private static final int FILECHOOSER_RESULTCODE = 2;
    private static final int GET_PICTURE = 0;
    private static final String HAIER_DIR = "/haier";
    private String mCameraPhotoPath;
    private String mCameraFilePath;

    private String mUrl;
    private String mTitle;
    private String mType;
    private boolean isShow;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private TextView mErrorView, mClose;
    private ImageButton mRightBtn;

    private TextView mTitleTextView;

    private static final int LOAD_URL_TIMEOUT_VALUE = 1000 * 60; // 加載網頁超時時間定義爲60秒
    /**
     * Bound to the main looper because JavascriptInterface methods run on a WebView background
     * thread, so the bridge classes post any UI work through it.
     */
    private Handler mMainHandler;
    /**
     * The current page's timeout check. It is replaced on every page start and removed when the
     * page finishes or the activity is destroyed.
     */
    private Runnable mDelayRunnable;
    /**
     * Both flags are volatile because the bridge objects write them from the WebView's JavaScript
     * thread.
     */
    private volatile boolean mIsAllowBack = true;
    private volatile boolean mCanGoBack = true;
    private String mLastURL = "";

    private ViewGroup mRootView;

    /**
     * The extras are read and mMainHandler is created before initViews, because initViews loads
     * mUrl right away and the WebView callbacks use the handler. mTitleTextView comes from
     * initActionBar, which is why the title is set last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);

        initActionBar();

        mUrl = getIntent().getStringExtra(URL);

        mTitle = getIntent().getStringExtra(TITLE);
        mType = getIntent().getStringExtra(TYPE);
        isShow = getIntent().getBooleanExtra("isShow", false);

        HaierLogger.d(TAG, mUrl);

        mMainHandler = new Handler(Looper.getMainLooper());

        initViews();

        mTitleTextView.setText(mTitle);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable, including the timeout check
     * and any posted title change or finish, so none of them runs against a destroyed WebView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMainHandler.removeCallbacksAndMessages(null);
        clearWebViewCache();
    }

    /**
     * The WebView's own history is tried first. At pageLayerNum 1 the activity finishes, returning
     * RESULT_OK only when the type extra is "email". At any other layer the page's JavaScript
     * goBack() is called to let the page navigate itself.
     */
    private void handleBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (pageLayerNum == 1) {
            if (!TextUtils.isEmpty(mType) && "email".equals(mType)) {
                setResult(RESULT_OK);
            }

            finish();
        } else {
            mWebView.loadUrl("javascript:goBack()");
        }
    }

    /**
     * The left icon follows the same back logic as the hardware key, the close text finishes at
     * once whatever the history, and the right icon reloads the current page.
     */
    private void initActionBar() {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab == null) {
            return;
        }
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayUseLogoEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        View cv = LayoutInflater.from(this)
                .inflate(R.layout.actionbar_web_view_layout, null);

        mTitleTextView = cv.findViewById(R.id.action_title);
        TextView back = cv.findViewById(R.id.left_icon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });

        mClose = cv.findViewById(R.id.tv_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cv.findViewById(R.id.right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });

        ab.setCustomView(cv);
    }

    /**
     * JavaScript and file access are enabled for the bridges and pages, and LOAD_NO_CACHE makes
     * every load fetch fresh content.
     */
    private void initViews() {
        mRootView = findViewById(R.id.root_view);
        mErrorView = findViewById(R.id.tv_error_view);
        mProgressBar = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.webView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                /**
                 * 此时加载完成
                 */
                mMainHandler.removeCallbacks(mDelayRunnable);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mErrorView.setVisibility(View.GONE);

                mMainHandler.removeCallbacks(mDelayRunnable);
                mDelayRunnable = new Runnable() {
                    public void run() {
                        HaierLogger.d("onPageStarted", "Progress = " + mWebView.getProgress());
                        if (mWebView.getProgress() < 100) {
                            // web页面没有加载完成，取消加载，并显示错误页
                            mWebView.stopLoading();
                            showErrorView();
                        }
                    }
                };
                // 计算页面超时时间
                mMainHandler.postDelayed(mDelayRunnable, LOAD_URL_TIMEOUT_VALUE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(WebActivity.this);
                String message = "SSL Certificate error.";
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = getString(R.string.ssl_msg1);
                        break;
                    case SslError.SSL_EXPIRED:
                        message = getString(R.string.ssl_msg2);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = getString(R.string.ssl_msg3);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = getString(R.string.ssl_msg4);
                        break;
                }

                message += getString(R.string.ssl_msg5);

                builder.setTitle(getString(R.string.ssl_title));
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.string_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });

                builder.setNegativeButton(getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });

                final android.support.v7.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            // At 100 the bar is hidden, the close button shows only when there is history to go
            // back to, and mRightBtn shows when isShow is set and the button exists. Below 100 a
            // hidden bar is shown again before the progress is updated.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (mClose != null) {
                        if (view.canGoBack()) {
                            mClose.setVisibility(View.VISIBLE);
                        } else {
                            mClose.setVisibility(View.INVISIBLE);
                        }
                    }
                    if (isShow && null != mRightBtn) {
                        mRightBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (View.INVISIBLE == mProgressBar.getVisibility()) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });

        // 添加点击刷新监听
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mUrl) && NetWorkUtils.isNetworkAvailable(WebActivity.this)) {
                    mWebView.loadUrl(mUrl);
                }
            }
        });
        // The first load needs the same conditions as a retry; with an empty URL or no network the
        // error view shows at once and no page load starts.
        if (!TextUtils.isEmpty(mUrl) && NetWorkUtils.isNetworkAvailable(WebActivity.this)) {
            mWebView.loadUrl(mUrl);
        } else {
            showErrorView();
        }
        // Each object is exposed to page JavaScript as a global under the given name, so a page
        // calls, for example, SetTitle.setTitle.
        mWebView.addJavascriptInterface(new MakeCall(), "MakeCall");
        mWebView.addJavascriptInterface(new SetTitle(), "SetTitle");
        mWebView.addJavascriptInterface(new SetBackStatus(), "SetBackStatus");
        mWebView.addJavascriptInterface(new SetCanWebGoBack(), "SetCanWebGoBack");
        mWebView.addJavascriptInterface(new CloseWebView(), "CloseWebView");
        mWebView.addJavascriptInterface(new GetLocale(), "GetLocale");
    }

    // 显示加载失败页面
    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        HaierLogger.d(TAG, "onTrimMemory level is " + level);
    }

    /**
     * Cookies are removed first, then the clients are detached so no callback fires during
     * teardown. JavaScript is turned off, the cache is cleared including disk files, and the
     * WebView is taken out of mRootView before it is destroyed. Any exception is printed and
     * swallowed so that onDestroy still completes.
     */
    private void clearWebViewCache() {
        try {
            CookieSyncManager.createInstance(WebActivity.this);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();

            if (mWebView != null) {
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                WebSettings set = mWebView.getSettings();
                if (set != null) {
                    set.setJavaScriptEnabled(false);
                }
                mWebView.clearCache(true);

                mRootView.removeView(mWebView);
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but places no call; an empty or null
     * number is ignored.
     */
    class MakeCall {
        @JavascriptInterface
        public void call(String phone) {
            HaierLogger.d(TAG, "phone is " + phone);
            if (!TextUtils.isEmpty(phone)) {
                Intent intent = new Intent(
                        Intent.ACTION_DIAL, Uri.parse("tel:" + phone));

                startActivity(intent);
            }
        }
    }

    /**
     * Empty titles are ignored. The text change is posted to the main handler because this method
     * runs on the bridge thread.
     */
    class SetTitle {
        @JavascriptInterface
        public void setTitle(final String title) {
            HaierLogger.d(TAG, "setTitle title is " + title);
            if (TextUtils.isEmpty(title)) {
                return;
            }

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mTitleTextView.setText(title);
                }
            });
        }
    }

    /**
     * Lets the page store whether back is allowed into mIsAllowBack.
     */
    class SetBackStatus {
        @JavascriptInterface
        public void set(boolean is) {
            HaierLogger.d(TAG, "set is " + is);
            mIsAllowBack = is;
        }
    }

    /**
     * Lets the page store its can-go-back state into mCanGoBack.
     */
    class SetCanWebGoBack {
        @JavascriptInterface
        public void set(boolean is) {
            HaierLogger.d(TAG, "SetCanWebGoBack " + is);
            mCanGoBack = is;
        }
    }

    /**
     * finish() is posted to the main thread instead of being called on the bridge thread.
     */
    class CloseWebView {
        @JavascriptInterface
        public void close() {
            HaierLogger.d(TAG, "ClosePage.close");

            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * Returns the app's language code directly as the JavaScript call's return value.
     */
    class GetLocale {
        @JavascriptInterface
        public String getLocale() {
            HaierLogger.d(TAG, "getLocale");
            return LocalUtil.getLanguage(getApplicationContext());
        }
    }

    /**
     * The page layer depth; handleBackPressed finishes the activity only at 1 and hands every
     * other value to the page's goBack().
     */
    private int pageLayerNum = 1;

    /**
     * Sends the hardware back key through the same logic as the action-bar back icon.
     */
    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
