/*
 * Shows a terms text read from the app assets in a single TextView, under a title taken from the
 * "title" intent extra. onCreate first loads the English file, then tries the file for the current
 * language. It keeps the English text when that file is missing or empty.
 */
package com.galdarix.uhome.goodair.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.utils.LocalUtil;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class ProtocolActivity extends BaseActivity {
    private android.support.v7.app.ActionBar mActionBar;

    private TextView mTextView;

    private String protocol;
    private String mTitle;
    public static final String ENCODING = "UTF-8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_layout);

        mTextView = (TextView) findViewById(R.id.protocol);
        // Without the extra, mTitle stays null and initActionBar sets the title text from null.
        if (getIntent().getStringExtra("title") != null) {
            mTitle = getIntent().getStringExtra("title");
        }

        initActionBar();

        // getFromAssets catches its own exceptions and returns null. So a missing localized file,
        // for example "protocol/Clause-fr.txt" for language "fr", yields null rather than an
        // exception, and the isEmpty check restores the English text.
        String strEn = getFromAssets("protocol/Clause-en.txt");
        protocol = strEn;
        try {
            String strAtLeastEn = getFromAssets("protocol/Clause-" + LocalUtil.getLanguage(this) + ".txt");
            protocol = strAtLeastEn;
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(protocol)) {
            protocol = strEn;
        }

        mTextView.setText(protocol);
    }

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View actionbarView = inflater.inflate(R.layout.actionbar_layout, null);

        TextView title = (TextView) actionbarView.findViewById(R.id.action_title);
        title.setText(this.mTitle);
        // Keeps a long title on one line in the custom action bar.
        title.setSingleLine();

        ImageButton rightImg = (ImageButton) actionbarView.findViewById(R.id.right_icon);
        rightImg.setImageDrawable(null);

        ImageButton backImg = (ImageButton) actionbarView.findViewById(R.id.left_icon);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mActionBar.setCustomView(actionbarView);
    }

    /**
     * Sizes the buffer from available() and does a single read, then decodes the bytes as UTF-8.
     * It returns null on any failure, after printing the stack trace.
     */
    public String getFromAssets(String fileName) {
        String Result = null;
        InputStream in = null;
        try {
            in = getResources().getAssets().open(fileName);
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            Result = EncodingUtils.getString(buffer, ENCODING);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return Result;
    }

}
