/*
 * Displays one web page under a custom action bar. The page comes from the "url" extra, or from a
 * fixed portal address when that is empty, and the title comes from the "title" extra or a fixed
 * default. The layout switches between a loading view with a progress bar, the content view and an
 * error view. onProgressChanged drives the loading and content states, while a 10-second timeout
 * armed in onPageStarted and cancelled in onPageFinished shows the error view for loads that
 * stall. Tapping the error text retries the same URL.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.NetWorkUtils;

public class PrivacyContentActivity extends AppCompatActivity {

    /**
     * 10 * 1000 = 10000 ms, a shorter limit than the one minute used by the agreement screen.
     */
    private static final int LOAD_URL_TIMEOUT_VALUE = 10*1000;
    private WebView mWebView;
    /**
     * mError is the error container toggled by the load logic; mErrorView is the text inside it
     * that handles retry taps.
     */
    private View mError;
    private ProgressBar mProgressBar;
    private LinearLayout mLoadingView;
    private View mSrollView;
    private TextView mErrorView;
    private Runnable mDelayRunnable;
    /**
     * Main-looper handler that runs the timeout task; the task is only posted from onPageStarted.
     */
    private Handler mMainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_content);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        // Empty or missing extras fall back to a default portal URL and an English title, so the
        // screen can be opened without extras.
        if (TextUtils.isEmpty(url)) {
            url = "https://agreement-portal.example/userweb/agreement?v=v1.0.0&lg=en";
        }

        if (TextUtils.isEmpty(title)) {
            title = "PRIVACY STATEMENT";
        }
        mError = findViewById(R.id.ll_error_view);
        mErrorView = findViewById(R.id.tv_error_view);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mLoadingView = findViewById(R.id.ll_loading);
        mSrollView = findViewById(R.id.web_content);
        show(url);
        initActionBar(title);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    private void initActionBar(String title){
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if ( null == actionBar ) return;

        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater mLayoutInflater = ( LayoutInflater ) this.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View actionBarView = mLayoutInflater.inflate( R.layout.actionbar_layout , null );
        ((TextView) actionBarView.findViewById( R.id.action_title )).setText( title );
        ImageButton mLeftBtn = ( ImageButton ) actionBarView.findViewById( R.id.left_icon );
        // The left icon runs the activity's default back handling, unlike the agreement screen,
        // where the back key is ignored.
        mLeftBtn.setOnClickListener( v -> onBackPressed() );
        ( ( ImageButton ) actionBarView.findViewById( R.id.right_icon ) ).setImageDrawable( null );
        actionBar.setCustomView( actionBarView );
    }

    private void show(final String url) {
        mWebView = findViewById( R.id.content); //隐私声明
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN );
        webSettings.setJavaScriptEnabled( true );//设置此项后，前端h5页面对javascript支持生效
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);  //不使用缓存

        mWebView.setWebViewClient( new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                mMainHandler.removeCallbacks(mDelayRunnable);
            }

            // Each page start hides the error, removes the previous timeout and arms a new one.
            // After 10000 ms, a page still below 100%, say at 40%, is stopped and the error shown.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mError.setVisibility(View.GONE);
                mMainHandler.removeCallbacks(mDelayRunnable);
                mDelayRunnable = new Runnable(){
                    public void run(){
                        HaierLogger.d("onPageStarted", "onPageStarted Progress = " + mWebView.getProgress());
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
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(PrivacyContentActivity.this);
                String message = "SSL Certificate error.";
                // Unlisted primary errors keep the generic English message, and ssl_msg5 is
                // appended regardless. The user's button choice then decides between proceed and
                // cancel.
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = PrivacyContentActivity.this.getString(R.string.ssl_msg1);
                        break;
                    case SslError.SSL_EXPIRED:
                        message = PrivacyContentActivity.this.getString(R.string.ssl_msg2);
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = PrivacyContentActivity.this.getString(R.string.ssl_msg3);
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = PrivacyContentActivity.this.getString(R.string.ssl_msg4);
                        break;
                }
                message += PrivacyContentActivity.this.getString(R.string.ssl_msg5);

                alertDialog.setTitle(PrivacyContentActivity.this.getString(R.string.ssl_title));
                alertDialog.setMessage(message);
                alertDialog.setPositiveButton(PrivacyContentActivity.this.getString(R.string.string_continue), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                alertDialog.setNegativeButton(PrivacyContentActivity.this.getString(R.string.string_cancel), new DialogInterface.OnClickListener() {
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
                HaierLogger.d("onPageStarted", "onProgressChanged = " + newProgress);
                // At 100% the loading and error views are hidden and the content is shown.
                if ( newProgress == 100 ) {
                    mLoadingView.setVisibility(View.INVISIBLE);
                    mError.setVisibility(View.INVISIBLE);
                    mSrollView.setVisibility(View.VISIBLE);
                } else {
                    // The switch to the loading state happens only while the loading view is
                    // INVISIBLE, for instance after a finished load or after showErrorView. Later
                    // updates just move the progress bar.
                    if ( View.INVISIBLE == mLoadingView.getVisibility() ) {
                        mLoadingView.setVisibility( View.VISIBLE );
                        mSrollView.setVisibility(View.INVISIBLE);
                        mError.setVisibility(View.INVISIBLE);
                    }
                    mProgressBar.setProgress( newProgress );
                }
            }

        });
        mErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the same URL that was passed to show, and only when a network is
                // available.
                if (!TextUtils.isEmpty(url) && NetWorkUtils.isNetworkAvailable(PrivacyContentActivity.this)) {
                    mWebView.loadUrl(url);
                }
            }
        });

        // With no network the page is never requested and the error view shows immediately.
        if (!TextUtils.isEmpty(url) && NetWorkUtils.isNetworkAvailable(this)) {
            mWebView.loadUrl(url);
        } else {
            showErrorView();
        }
    }

    /**
     * Shows the error and hides the loading view, but leaves the content view's visibility
     * unchanged.
     */
    private void showErrorView(){
        mError.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.INVISIBLE);
    }
}
