/*
 * Shows the privacy agreement by loading the bundled privacy.html asset into a WebView, under a
 * custom action bar with a title and a back button.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class PrivacyAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        initActionBar();
        show();
    }

    private void initActionBar() {
        android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar == null)
            return;
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, the bar keeps the display flags set above but gets no custom view.
        if (inflater == null) {
            return;
        }
        View v = inflater.inflate(R.layout.actionbar_title_layout, null);
        TextView title = (TextView) v.findViewById(R.id.action_title);
        title.setText(R.string.agreement_part_1);
        v.findViewById(R.id.left_icon).setOnClickListener(v1 -> onBackPressed());
        // INVISIBLE keeps the right icon's space, so the title stays where the layout places it.
        v.findViewById(R.id.right_icon).setVisibility(View.INVISIBLE);
        actionBar.setCustomView(v);
    }

    private void show(){
        WebView webView = (WebView) findViewById(R.id.content);
        webView.loadUrl("file:///android_asset/privacy.html");
    }

    /**
     * Reads a whole asset into a UTF-8 string, using a buffer sized by available(). It returns
     * null if opening or reading throws, and try-with-resources closes the stream either way.
     */
    public String getFromAssets(String fileName) {
        String result = null;
        try (InputStream is = getResources().getAssets().open(fileName)) {
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
