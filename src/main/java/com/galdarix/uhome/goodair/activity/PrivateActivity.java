/*
 * Shows a privacy statement screen with a custom action bar, and opens the full statement in
 * WebNewActivity at an address chosen by device language. onCreate sets the layout and then builds
 * the action bar, whose left button goes back and whose right icon is blanked. onShowPrivate packs
 * the address from getUrl, a title, an "isShow" flag and type "1" into the Intent. getUrl maps the
 * locale code onto the language value the terms server accepts.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.utils.LocalUtil;

public class PrivateActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        initActionBar();
    }

    private ActionBar mActionBar;

    private void initActionBar() {
        mActionBar = getSupportActionBar();
        // With no support action bar, the method stops here and the screen keeps only its layout,
        // with no title or back button.
        if (mActionBar == null) {
            return;
        }
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayUseLogoEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so it only becomes visible once setCustomView
        // attaches it below.
        View customView = inflater.inflate(R.layout.actionbar_layout, null);


        TextView actionTitle = (TextView) customView.findViewById(R.id.action_title);
        actionTitle.setText(R.string.privacy_statement_title);

        ImageButton rightIcon = (ImageButton) customView.findViewById(R.id.right_icon);
        // Clearing the drawable leaves the shared bar layout's right button showing no image on
        // this screen.
        rightIcon.setImageDrawable(null);

        ImageButton leftButton = (ImageButton) customView.findViewById(R.id.left_icon);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mActionBar.setCustomView(customView);
    }


    public void onShowPrivate(View view) {
        Intent intent = new Intent(PrivateActivity.this, WebNewActivity.class);
        intent.putExtra("url", getUrl());
        intent.putExtra("title", getString(R.string.privary_statement_title1));
        intent.putExtra("isShow", true);
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    private String getUrl() {
        String lg = LocalUtil.getLanguage(this);
        // Each listed code maps to itself, except that "zh" maps to "zh-tw" and "iw" maps to "he";
        // for example "de" hits the default and yields "en".
        switch (lg) {
            case "zh":
            case "zh-tw":
                //繁体
                lg = "zh-tw";
                break;
            case "en":
                //英文
                lg = "en";
                break;
            case "ru":
                //俄文
                lg = "ru";
                break;
            case "el":
                //希腊文
                lg = "el";
                break;
            case "iw":
                //希伯来 文
                lg = "he";
                break;
            case "pl":
                //波兰文
                lg = "pl";
                break;
            case "es":
                //西班牙文
                lg = "es";
                break;
            case "fr":
                //法语
                lg = "fr";
                break;
            case "it":
                //意大利文Italian
                lg = "it";
                break;
            case "pt":
                //葡萄牙
                lg = "pt";
                break;
            case "cs":
                //捷克
                lg = "cs";
                break;
            default:
                lg = "en";
                break;
        }

        // The chosen code is appended as the value of the final lg query parameter.
        return "https://terms-server.example/userweb/agreement?v=v1.0.0&lg=" + lg;
    }

    public void goSystemRight(View view) {
        // Passes the View-taking call on to the no-argument overload, which is not defined in this
        // class.
        goSystemRight();
    }
}
