/*
 * Builds hint dialogs in code with a centred title, a content text and one or two equal-width
 * buttons. The resource-ID overloads resolve strings and delegate to the String version. That
 * version returns the dialog without showing it, so the caller must call show().
 */
package com.galdarix.uhome.goodair.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the two-button hint dialogs. The buttons only call the given listeners; closing the
 * dialog is up to them.
 */
public class DialogHelper {

    private Context mContext;

    public DialogHelper(Context context) {
        mContext = context;
    }

    public Dialog bindHintDialog(int title, int content, int leftBtn, int rightBtn,
                                 View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // The resource IDs are resolved to strings here, so the String overload does all the
        // building.
        return bindHintDialog(mContext.getString(title), mContext.getString(content), mContext.getString(leftBtn),
                mContext.getString(rightBtn), leftListener, rightListener);
    }

    /**
     * A hint dialog with a single button.
     */
    public Dialog bindHintDialog(int title, int content, int btn, View.OnClickListener listener) {
        // Passing null as the right title is what leaves out the second button.
        return bindHintDialog(mContext.getString(title), mContext.getString(content), mContext.getString(btn), null,
                listener, null);
    }

    public Dialog bindHintDialog(String title, String content, String leftBtn, String rightBtn,
                                 View.OnClickListener leftListener, View.OnClickListener rightListener) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A padding of 16 dp is converted to pixels, e.g. 32 px at density 2.0.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(mContext);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        layout.addView(titleView);
        TextView contentView = new TextView(mContext);
        contentView.setText(content);
        // Only vertical padding is added, which spaces the content from the title and the buttons.
        contentView.setPadding(0, padding, 0, padding);
        layout.addView(contentView);
        LinearLayout buttons = new LinearLayout(mContext);
        // Zero width with weight 1 splits the row evenly, so one button fills it and two get half
        // each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        Button left = new Button(mContext);
        left.setText(leftBtn);
        left.setOnClickListener(leftListener);
        buttons.addView(left, params);
        // The right button is created only when it has a title, so its listener is ignored
        // otherwise.
        if (rightBtn != null) {
            Button right = new Button(mContext);
            right.setText(rightBtn);
            right.setOnClickListener(rightListener);
            buttons.addView(right, params);
        }
        layout.addView(buttons);
        dialog.setContentView(layout);
        return dialog;
    }
}
