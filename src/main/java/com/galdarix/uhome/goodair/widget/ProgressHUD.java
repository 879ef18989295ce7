/*
 * Builds a centred progress dialog in code, with a spinner over an optional message on a rounded,
 * translucent dark background. show() builds the dialog, calls init and displays it. init applies
 * the message, the cancelable flag and the cancel listener. Subclasses call init after changing
 * the layout. CustomProgressDialog depends on the spinner being child 0 and on mMessage sharing
 * its parent.
 */
package com.galdarix.uhome.goodair.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small spinner with an optional message, shown in the middle of the screen.
 */
public class ProgressHUD extends Dialog {

    protected TextView mMessage;

    public ProgressHUD(Context context) {
        super(context);
        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window is made transparent so only the rounded background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // A padding of 20 dp in pixels also sets the corner radius at half of it, e.g. density 3
        // gives 60 px of padding and a 30 px radius.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC makes the background about 80% opaque black.
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setGravity(Gravity.CENTER);
        layout.addView(mMessage);
        setContentView(layout);
    }

    public void setMessage(CharSequence message) {
        mMessage.setText(message);
        // A null or empty message hides the text, so only the spinner shows.
        mMessage.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
                                   DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.init(message, cancelable, cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Subclasses call this once their layout is ready, so setMessage acts on their final views.
     */
    protected void init(CharSequence message, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        setMessage(message);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }
}
