/*
 * Shows a web page whose URL, title, type and isShow flag come from the launching intent, inside a
 * WebView with a custom action bar for back, close and reload. onCreate builds the action bar,
 * reads the extras and creates the main-thread handler before initViews configures the WebView and
 * starts the first load. Each page load arms a timeout on that handler that stops the load and
 * shows the error view if progress is still below 100. onPageFinished disarms the timeout. Back
 * presses walk the web history first. onDestroy drops pending callbacks and tears the WebView
 * down.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.DialogInterface;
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
import com.galdarix.uhome.goodair.utils.NetWorkUtils;

public class WebNewActivity extends BaseActivity {

    private static final String TAG = "WebActivity";

    // Load URL超时时间。
    private static final int LOAD_URL_TIMEOUT_VALUE = 60 * 1000;

    private static final String HAIER_DIR = "/haier";

    private WebView mWebView;

    private TextView mErrorView;

    private ProgressBar mProgressBar;

    private ViewGroup mRootView;

    private ImageButton mRightBtn;

    private TextView mClose;

    // 是否允许webview返回
    private volatile boolean mIsAllowBack = true;

    // 是否还能返回
    private volatile boolean mCanGoBack = true;

    // 最近访问的URL
    private String mLastURL = "";

    // 页面层数
    private int pageLayerNum = 1;

    private Handler mMainHandler;

    private String mUrl;

    /**
     * Timeout task of the most recent load, replaced in each onPageStarted and removed in
     * onPageFinished; onDestroy clears it along with every other pending callback.
     */
    private Runnable mDelayRunnable;

    private TextView mTitleTextView;

    private String mTitle;

    private String mType;

    public static final int INPUT_FILE_REQUEST_CODE = 1;

    private ValueCallback<Uri[]> mFilePathCallback;

    public static final String URL = "url";

    public static final String TITLE = "title";

    public static final String IMAGE = "image";

    public static final String TYPE = "type";

    private static final int FILECHOOSER_RESULTCODE = 2;

    private static final int GET_PICTURE = 0;

    private String mCameraPhotoPath;

    protected ValueCallback<Uri> mUploadMessage;

    private String mCameraFilePath;

    /**
     * Read from the "isShow" extra, defaulting to false; when true, mRightBtn is made visible once
     * a page reaches 100% progress.
     */
    private boolean isShow;

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        HaierLogger.d(TAG, "onTrimMemory level is " + level);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        initActionBar();
        mUrl = getIntent().getStringExtra(URL);
        HaierLogger.d(TAG, mUrl);
        mTitle = getIntent().getStringExtra(TITLE);
        mType = getIntent().getStringExtra(TYPE);
        isShow = getIntent().getBooleanExtra("isShow",false);
        // Created before initViews so the WebViewClient callbacks set up there have a handler to
        // post the load timeout to.
        mMainHandler = new Handler(Looper.getMainLooper());

        initViews();

        // mTitleTextView is assigned by initActionBar, which runs earlier in this method.
        mTitleTextView.setText(mTitle);
    }

    /**
     * JavaScript bridge whose close() ends the activity; WebView calls bridge methods on its own
     * background thread, so finish() is posted to the main handler instead of being called
     * directly.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending timeout runnable so it cannot call stopLoading or showErrorView on a
        // WebView that clearWebViewCache is about to destroy.
        mMainHandler.removeCallbacksAndMessages(null);
        clearWebViewCache();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Resolves back in this order: WebView history first, then finishing when pageLayerNum is 1
     * (setting RESULT_OK only when the type extra is "email"), otherwise running the page's own
     * goBack() script.
     */
    private void handleBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (pageLayerNum == 1) {
                if (!TextUtils.isEmpty(mType) && "email".equals(mType)) {
                    setResult(RESULT_OK);
                }
                finish();
            } else {
                mWebView.loadUrl("javascript:goBack()");
            }
        }
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Without an action bar this returns early, leaving mTitleTextView and mClose null;
        // onProgressChanged null-checks mClose for that reason.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_web_new_view_layout, null);
        mTitleTextView = (TextView) actionBarView.findViewById(R.id.action_title);
        TextView leftBtn = (TextView) actionBarView.findViewById(R.id.left_icon);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same path as the system back key, so web history is honoured.
                handleBackPressed();
            }
        });
        mClose = (TextView) actionBarView.findViewById(R.id.tv_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the activity at once, whatever web history remains.
                finish();
            }
        });
        actionBarView.findViewById(R.id.right_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.reload();
            }
        });
        actionBar.setCustomView(actionBarView);

    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        mRootView = (ViewGroup) findViewById(R.id.root_view);
        mErrorView = findViewById(R.id.tv_error_view);
        mProgressBar = findViewById(R.id.progressBar);
        mWebView = findViewById(R.id.webView);

        WebSettings settings = mWebView.getSettings();
        // 设置WebView的显示策略
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 支持JavaScript
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // 设置不使用缓存，只从网络获取数据。
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mErrorView.setVisibility(View.GONE);
                mMainHandler.removeCallbacks(mDelayRunnable);
                mDelayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        HaierLogger.d("onPageStarted", "Progress = " + mWebView.getProgress());
                        // A progress of 100 means the page did arrive, so nothing happens; a load
                        // stuck at, say, 85 after 60000 ms is stopped and the error view is shown.
                        if (mWebView.getProgress() < 100) {
                            mWebView.stopLoading();
                            showErrorView();
                        }
                    }
                };
                // 为每个URL都添加1分钟的超时，加载完成时取消（见onPageFinished）
                mMainHandler.postDelayed(mDelayRunnable, LOAD_URL_TIMEOUT_VALUE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 去除LOAD URL的超时设置。
                mMainHandler.removeCallbacks(mDelayRunnable);
            }

            // 证书有误时由用户决定是否继续加载
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(WebNewActivity.this);
                String message;
                switch (error.getPrimaryError()) {
                    case SslError.SSL_NOTYETVALID:
                        message = getString(R.string.ssl_msg4);
                        break;
                    case SslError.SSL_EXPIRED:
                        message = getString(R.string.ssl_msg2);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = getString(R.string.ssl_msg3);
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = getString(R.string.ssl_msg1);
                        break;
                    default:
                        message = "SSL Certificate error.";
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
                builder.create().show();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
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
                    if (isShow && mRightBtn != null) {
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

        // 设置失败页点击事件
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mUrl)) {
                    return;
                }
                if (NetWorkUtils.isNetworkAvailable(WebNewActivity.this)) {
                    mWebView.loadUrl(mUrl);
                }
            }
        });

        // 加载页面
        if (!TextUtils.isEmpty(mUrl) && NetWorkUtils.isNetworkAvailable(WebNewActivity.this)) {
            mWebView.loadUrl(mUrl);
        } else {
            showErrorView();
        }

    }

    /**
     * 显示错误页。
     */
    private void showErrorView() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    /**
     * 清除WebView缓存
     */
    private void clearWebViewCache() {
        // Cookies live in CookieManager's process-wide store, so every WebView in the app loses
        // them. createInstance runs first because CookieSyncManager.getInstance throws if no
        // instance exists. Any exception is printed and swallowed so onDestroy still completes.
        try {
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            // Clients are detached and JavaScript is turned off before destroy, so no further
            // callbacks reach this activity; the WebView is removed from its parent before
            // destroy() is called.
            if (mWebView != null) {
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                final WebSettings settings = mWebView.getSettings();
                if (settings != null) {
                    settings.setJavaScriptEnabled(false);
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


}
