/*
 * Reworks the ProgressHUD layout to put a count label over the spinner and to give the count and
 * message fixed view IDs for lookup. It depends on the base class placing the ProgressBar first
 * and the message second in one LinearLayout.
 */
package com.galdarix.uhome.goodair.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;

/**
 * A spinner with a count (id_tv_loadingmsg1, centred on the spinner) and a message
 * (id_tv_loadingmsg) below it.
 */
public class CustomProgressDialog extends ProgressHUD {

    public CustomProgressDialog(Context context, String message, boolean cancelable) {
        super(context);
        LinearLayout layout = (LinearLayout) mMessage.getParent();
        ProgressBar progressBar = (ProgressBar) layout.getChildAt(0);
        // The bar must leave its old parent before it can be added to the FrameLayout.
        layout.removeView(progressBar);
        FrameLayout spinner = new FrameLayout(context);
        spinner.addView(progressBar);
        TextView count = new TextView(context);
        count.setId(R.id.id_tv_loadingmsg1);
        count.setTextColor(Color.WHITE);
        spinner.addView(count, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Index 0 puts the spinner back above the message.
        layout.addView(spinner, 0);
        mMessage.setId(R.id.id_tv_loadingmsg);
        init(message, cancelable, null);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Unlike the base class, this does not hide the message when it is empty.
        mMessage.setText(message);
    }
}
