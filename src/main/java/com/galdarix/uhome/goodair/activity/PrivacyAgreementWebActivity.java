/*
 * Shows a localized privacy agreement page from the app's assets in a WebView and acts on the
 * user's choice. Agreeing either confirms acceptance with the server, stores the login credentials
 * and opens HomeActivity, or opens RegisterActivity, depending on the "type" extra; disagreeing
 * exits the app. onCreate picks the page URL and reads the credentials before initViews loads the
 * page. A main-thread Handler runs a load timeout that onPageStarted arms and that onPageFinished
 * or onDestroy cancels. Links to the agreement portal open in PrivacyContentActivity instead of in
 * place.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.ManagerError;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.LocalUtil;
import com.galdarix.uhome.goodair.utils.NetWorkUtils;

import rx.Subscriber;

/**
 * 页面渲染时长可能较长
 * 这里采用延时操作处理页面加载失败提示信息
 */
public class PrivacyAgreementWebActivity extends BaseActivity {

    private static final String TAG = "PrivacyAgreementWebActivity";
    /**
     * Load timeout in milliseconds: 60 * 1000 = 60000. A page still below 100% progress one minute
     * after it starts is stopped and replaced by the error view.
     */
    private static final int LOAD_URL_TIMEOUT_VALUE = 60*1000;

    /**
     * The pending timeout task for the current page load. onPageStarted removes the previous one
     * before posting a new one, so at most one is scheduled through mMainHandler at a time.
     */
    private Runnable mDelayRunnable;
    /**
     * Bound to the main looper so the timeout task touches views on the UI thread; onDestroy
     * clears all of its callbacks.
     */
    private Handler mMainHandler;

    /**
     * Intent extra keys. onCreate reads the "type" extra using the same literal value as TYPE.
     */
    public static final String TYPE = "type";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String IMAGE = "image";

    //1:从登录跳过来；0:从注册跳过来
    public static final int LOGIN = 1;
    /**
     * Default for wayType when the caller passes no "type" extra.
     */
    public static final int REGISTER = 0;

    private ViewGroup mRootView;
    private WebView mWebView;
    private String mUrl , mTitle , mType , mUid , mToken , mName;
    private boolean isShow;
    private TextView mTitleTextView , mErrorView;
    private ProgressBar mProgressBar;
    private ImageButton mRightBtn;
    private String mLastURL = "";
    /**
     * Selects what agreePrivacy does. Any value other than LOGIN or REGISTER makes the agree
     * button do nothing.
     */
    private int wayType = REGISTER ;

    //网页的层级。
    private int pageLayerNum = 1;

    /**
     * The system back key is swallowed, so the user leaves through the agree or disagree buttons,
     * or through the toolbar's left icon, which calls handleBackPressed.
     */
    @Override
    public void onBackPressed() {
        //返回键失效
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_privacy_web_layout );
        // The title is fixed from resources here, before initBarView shows it and before any
        // portal link forwards it to PrivacyContentActivity.
        mTitle = getString(R.string.privary_statement_title1);
        // Must run before initViews, which loads mUrl as soon as the WebView is set up.
        languageType();

        // Only the LOGIN path carries credentials. They stay in fields until the server accepts
        // the agreement in agreePrivacy.
        wayType = getIntent().getIntExtra("type",REGISTER);
        if (wayType == LOGIN) {
            mToken = getIntent().getStringExtra("token");
            mUid = getIntent().getStringExtra("uid");
            mName = getIntent().getStringExtra("name");
        }
        // Created before initViews so the WebViewClient's timeout logic has a handler when the
        // first page starts.
        mMainHandler = new Handler(Looper.getMainLooper());
        initBarView();
        initViews();
    }

    private void initBarView() {
        Toolbar toolbar = (Toolbar) findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );
        // Passing the toolbar as root attaches the inflated layout to it and returns the toolbar,
        // so the lookups below search inside the toolbar.
        View view = LayoutInflater.from( this ).inflate( R.layout.actionbar_privacy_layout , toolbar);

        mTitleTextView = ( TextView ) view.findViewById( R.id.action_title );
        mTitleTextView.setText( mTitle );
        ( ( TextView ) view.findViewById( R.id.left_icon ) ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                handleBackPressed();
            }
        } );
    }

    private void initActionBar(){
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if ( null == actionBar ) return;

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater mLayoutInflater = ( LayoutInflater ) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View actionBarView = mLayoutInflater.inflate( R.layout.actionbar_layout , null );
        mTitleTextView = ( TextView ) actionBarView.findViewById( R.id.action_title );
        mTitleTextView.setText( mTitle );

        ImageButton mLeftBtn = ( ImageButton ) actionBarView.findViewById( R.id.left_icon );
        mLeftBtn.setOnClickListener( v -> handleBackPressed() );
        ( ( ImageButton ) actionBarView.findViewById( R.id.right_icon ) ).setImageDrawable( null );

        actionBar.setCustomView( actionBarView );
    }

    private void initViews(){
        mRootView = (ViewGroup) findViewById( R.id.root_view );
        mErrorView = findViewById(R.id.tv_error_view);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Agree continues the login or registration flow chosen by wayType; disagree shuts the
        // whole app down through the application object.
        Button btnAgree = (Button) findViewById(R.id.agree);
        Button disagree = (Button) findViewById(R.id.disagree);
        btnAgree.setOnClickListener((v) -> {
               agreePrivacy();
        });
        disagree.setOnClickListener((v) -> {
               exit();
        });

        mWebView = (WebView) findViewById( R.id.webView ); //隐私声明
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN );
        webSettings.setJavaScriptEnabled( true );//设置此项后，前端h5页面对javascript支持生效
        webSettings.setAllowFileAccess(true);   //设置可以访问文件
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存

        mWebView.setWebViewClient( new WebViewClient() {

            // Portal links are handed to PrivacyContentActivity together with the current title.
            // Returning true keeps this WebView on the agreement page, while any other URL falls
            // through to the default handling and loads in place.
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url) {
                //跳转到专门的隐私声明详情的界面
                if (url.startsWith("https://agreement-portal.example")){
                    Intent intent = new Intent(PrivacyAgreementWebActivity.this,PrivacyContentActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", mTitle);
                    startActivity(intent);

                    return true; //拦截住隐私协议的点击操作
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished page disarms the timeout, so the error view is not shown for this
                // load.
                mMainHandler.removeCallbacks(mDelayRunnable);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page start hides any earlier error and cancels the previous timeout
                // before arming a fresh one.
                mErrorView.setVisibility(View.GONE);
                mMainHandler.removeCallbacks(mDelayRunnable);
                mDelayRunnable = new Runnable(){
                    public void run(){
                        HaierLogger.d("onPageStarted", "Progress = " + mWebView.getProgress());
                        // Checked when the timer fires. For example, a page at 70% after 60000 ms
                        // is stopped and the error view shown, while one at 100% is left alone.
                        if (mWebView.getProgress() < 100) {
                            mWebView.stopLoading();
                            showErrorView();
                        }

                    }
                };

                mMainHandler.postDelayed(mDelayRunnable, LOAD_URL_TIMEOUT_VALUE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(PrivacyAgreementWebActivity.this);
                String message = "SSL Certificate error.";
                // The message keeps a generic English text for primary errors not listed here;
                // ssl_msg5 is appended in every case.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = PrivacyAgreementWebActivity.this.getString(R.string.ssl_msg1);
                        break;
                    case SslError.SSL_EXPIRED:
                        message = PrivacyAgreementWebActivity.this.getString(R.string.ssl_msg2);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = PrivacyAgreementWebActivity.this.getString(R.string.ssl_msg3);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = PrivacyAgreementWebActivity.this.getString(R.string.ssl_msg4);
                        break;
                }
                message += PrivacyAgreementWebActivity.this.getString(R.string.ssl_msg5);

                alertDialog.setTitle(PrivacyAgreementWebActivity.this.getString(R.string.ssl_title));
                alertDialog.setMessage(message);
                // Continue lets the WebView proceed despite the certificate error; Cancel aborts
                // the load.
                alertDialog.setPositiveButton(PrivacyAgreementWebActivity.this.getString(R.string.string_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                alertDialog.setNegativeButton(PrivacyAgreementWebActivity.this.getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final android.support.v7.app.AlertDialog dialog = alertDialog.create();
                dialog.show();
            }
        } );

        mWebView.setWebChromeClient( new WebChromeClient() {

            @Override
            public void onProgressChanged ( WebView view, int newProgress ) {
                // At 100% the bar is hidden. Below that it is made visible again if hidden, so a
                // new load shows progress from its first update.
                if ( newProgress == 100 ) {
                    mProgressBar.setVisibility( View.INVISIBLE );
                    if ( isShow && mRightBtn != null ) {
                        mRightBtn.setVisibility( View.VISIBLE );
                    }
                } else {
                    if ( View.INVISIBLE == mProgressBar.getVisibility() ) {
                        mProgressBar.setVisibility( View.VISIBLE );
                    }
                    mProgressBar.setProgress( newProgress );
                }
            }

        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error view retries mUrl only when a network is available; otherwise
                // the tap does nothing and the error stays visible.
                if (!TextUtils.isEmpty(mUrl) && NetWorkUtils.isNetworkAvailable(PrivacyAgreementWebActivity.this)) {
                    mWebView.loadUrl(mUrl);
                }
            }
        });

        // Without a network the page is not requested at all and the error view is shown at once.
        if (!TextUtils.isEmpty(mUrl) && NetWorkUtils.isNetworkAvailable(this)) {
            mWebView.loadUrl(mUrl);
        } else {
            showErrorView();
        }
    }

    private void agreePrivacy(){
        if (wayType == LOGIN) {
            // The progress dialog is dismissed in onError or onNext, since onCompleted does
            // nothing.
            showProgressDialog();
            // Acceptance is sent with the token from the LOGIN intent. The credentials below are
            // stored only once this call emits a result.
            DataManager.instance().getmGdprRepository().acceptUserPrivacy("V1.0.0", mToken).subscribe(new Subscriber<BaseResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    stopProgressDialog();
                    // The failure is mapped to a user-facing message by ManagerError, and the
                    // screen stays open so the user can tap agree again.
                    showToast(ManagerError.getErrorInfo(PrivacyAgreementWebActivity.this, e));
                }

                @Override
                public void onNext(BaseResult baseResult) {
                    stopProgressDialog();
                    // Saving name, token and id here makes the login take effect only after
                    // acceptance.
                    PreferenceConstant.setUserName(mName);
                    PreferenceConstant.setUserToken(mToken);
                    PreferenceConstant.setUserId(mUid);
                    startActivity(new Intent(PrivacyAgreementWebActivity.this, HomeActivity.class));


                    // Two local broadcasts are sent. Only LocalBroadcastManager receivers in this
                    // process that are registered for these actions get them.
                    Intent mIntent = new Intent().setAction("com.haieruhome.internationanl.ACTION.login.success");
                    android.support.v4.content.LocalBroadcastManager lbm = android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext());
                    lbm.sendBroadcast(mIntent);
                    Intent mDeviceIntent = new Intent().setAction("com.haieruhom.internationanl.ACTION.device_changed");
                    lbm.sendBroadcast(mDeviceIntent);

                    // finish is delayed by 3000 ms, so this screen remains in the back stack for
                    // that time after HomeActivity is started.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            finish();
                        }
                    },3000);
                }
            });
        } else if (wayType == REGISTER) {
            // Registration needs no server call, so this screen is replaced by RegisterActivity
            // right away.
            startActivity(new Intent(PrivacyAgreementWebActivity.this, RegisterActivity.class));
            finish();
        }
    }

    private void exit(){
        AirDeviceApplication app = (AirDeviceApplication ) getApplication();
        app.exitAPP();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Dropping all pending callbacks first keeps the timeout task from touching the WebView
        // after clearWebViewCache destroys it.
        mMainHandler.removeCallbacksAndMessages(null);
        clearWebViewCache();
    }

    private void clearWebViewCache(){
        try {
            // CookieManager is process-wide, so this removes cookies for every WebView in the app,
            // not just this one. CookieSyncManager is created first so that sync can be called on
            // it.
            CookieSyncManager.createInstance(this);
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            if (mWebView != null) {
                // Clients are detached first so no callback reaches this activity during teardown.
                // The WebView is removed from mRootView before destroy, and any exception is only
                // printed so onDestroy still completes.
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                WebSettings settings = mWebView.getSettings();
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


    private void languageType() {
        // Maps the app's language code to a bundled asset page. "zh" and "zh-tw" share the zh-tw
        // page, and any other code, for example "de", falls back to the English page.
        String lang = LocalUtil.getLanguage(PrivacyAgreementWebActivity.this);
        String url;
        switch (lang) {
            case "fr":
                url = "file:///android_asset/privacy/agreement_tip_fr.html";
                break;
            case "ru":
                url = "file:///android_asset/privacy/agreement_tip_ru.html";
                break;
            case "uk":
                url = "file:///android_asset/privacy/agreement_tip_uk.html";
                break;
            case "ro":
                url = "file:///android_asset/privacy/agreement_tip_ro.html";
                break;
            case "iw":
                url = "file:///android_asset/privacy/agreement_tip_iw.html";
                break;
            case "cs":
                url = "file:///android_asset/privacy/agreement_tip_cs.html";
                break;
            case "pl":
                url = "file:///android_asset/privacy/agreement_tip_pl.html";
                break;
            case "pt":
                url = "file:///android_asset/privacy/agreement_tip_pt.html";
                break;
            case "el":
                url = "file:///android_asset/privacy/agreement_tip_el.html";
                break;
            case "es":
                url = "file:///android_asset/privacy/agreement_tip_es.html";
                break;
            case "it":
                url = "file:///android_asset/privacy/agreement_tip_it.html";
                break;
            case "zh-tw":
            case "zh":
                url = "file:///android_asset/privacy/agreement_tip_zh-tw.html";
                break;
            default:
                url = "file:///android_asset/privacy/agreement_tip_en.html";
                break;
        }
        mUrl = url;

        HaierLogger.d(TAG, mUrl + "   lang " + lang);
    }


    /**
     * The toolbar's back icon first walks back through the WebView's history and closes the screen
     * only when there is none.
     */
    private void handleBackPressed(){
        if ( mWebView.canGoBack() ) {
            mWebView.goBack();
        } else {
            if(pageLayerNum==1)
            {
                if (!TextUtils.isEmpty(mType) && "email".equals(mType)) {
                    setResult(RESULT_OK);
                }
                finish();
            }
            else
                mWebView.loadUrl( "javascript:goBack()" );
        }
    }

    /**
     * Only shows the error view; onPageStarted hides it again when a retry begins.
     */
    private void showErrorView(){
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only logs the trim level; no memory is released here.
        HaierLogger.d(TAG, "onTrimMemory level is " + level);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
