/*
 * Shows a modal yes/no confirmation dialog for deleting the account and reports the choice to an
 * optional OnDialogFragmentClickListener. Each button first dismisses the dialog and then calls
 * the listener with the hosting activity cast to BaseActivity. The back key and outside touches
 * cannot close it, so a button press is the only way out.
 */
package com.galdarix.uhome.goodair.ui.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.base.OnDialogFragmentClickListener;

@SuppressLint("ValidFragment")
public class CancellationDialogFragment extends DialogFragment {
    /**
     * May be null when the no-argument constructor is used; no() and yes() then only dismiss.
     */
    private OnDialogFragmentClickListener<String> mListener;

    public CancellationDialogFragment() {
    }

    public CancellationDialogFragment(OnDialogFragmentClickListener<String> listener) {
        mListener = listener;
    }

    public static CancellationDialogFragment newInstance(BaseActivity activity,
                                                         OnDialogFragmentClickListener<String> listener) {
        return new CancellationDialogFragment(listener);
    }

    private void no() {
        dismiss();
        if (mListener != null) {
            mListener.onNegativeClicked((BaseActivity) getActivity());
        }
    }

    private void yes() {
        dismiss();
        if (mListener != null) {
            // The positive callback carries no value, so the String argument is always null here.
            mListener.onPositiveClicked((BaseActivity) getActivity(), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置背景
            window.setBackgroundDrawableResource(R.drawable.dialog_inset);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and the up event of the back key, so it
                // never cancels the dialog; any other key falls through to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK; // 拦截返回键
            }
        });
        View content = inflater.inflate(R.layout.fragment_cancellation_confirm_dialog, container, false);
        ((TextView) content.findViewById(R.id.title)).setText(R.string.yes_to_delete_account);
        ((TextView) content.findViewById(R.id.content)).setText(R.string.cancellation_hint);
        content.findViewById(R.id.btn_no).setOnClickListener(v -> no());
        content.findViewById(R.id.btn_yes).setOnClickListener(v -> yes());
        return content;
    }
}
