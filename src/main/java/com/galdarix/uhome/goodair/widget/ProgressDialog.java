package com.galdarix.uhome.goodair.widget;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The progress dialog of BaseActivity and BaseFragment: cancelable only when a cancel listener is
 * given.
 */
public class ProgressDialog extends ProgressHUD {

    public ProgressDialog(Activity activity) {
        super(activity);
    }

    public static ProgressDialog show(Activity activity, String text, DialogInterface.OnCancelListener cancelListener,
                                      boolean outSideCancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.init(text, cancelListener != null, cancelListener);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
        return dialog;
    }
}
