/*
 * Shows a title and a message with two buttons and makes the user pick one, because outside
 * touches and the back key are ignored. Each button dismisses the dialog first and then reports
 * leftClick or rightClick to an optional listener that the caller sets.
 */
package com.galdarix.uhome.goodair.ui.home.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;

public class PermissionDialog extends android.support.v4.app.DialogFragment {

    private String mTitle;
    private String mContent;

    /**
     * Held only in a field, so it is not restored with the fragment; after recreation the buttons
     * only dismiss until the caller sets a listener again.
     */
    private OnDialogClickListener mListener;

    /**
     * Title and content go into the arguments bundle under the same keys that onViewCreated reads
     * back.
     */
    public static PermissionDialog newInstance(String title, String content) {
        PermissionDialog permissionDialog = new PermissionDialog();
        Bundle bundle = new Bundle();
        bundle.putString("permission_dialog_title", title);
        bundle.putString("permission_dialog_content", content);
        permissionDialog.setArguments(bundle);

        return permissionDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The support DialogFragment attaches the inflated view to the dialog inside this super
        // call, which runs after onViewCreated, so the no-title request made there comes before
        // any content is set.
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return  inflater.inflate(R.layout.fragment_permission_dialog, container, false);

    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // 取消标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // A fully transparent background lets the layout's own background show without the
            // default dialog frame; the window then spans the full width and wraps its content's
            // height.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and the up event of the back key, so back
                // never dismisses; every other key falls through to default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        Bundle bundle = getArguments();
        // Without arguments both fields stay null and the two TextViews show no text.
        if (bundle != null) {
            mTitle = bundle.getString("permission_dialog_title");
            mContent = bundle.getString("permission_dialog_content");
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        Button left = (Button) view.findViewById(R.id.btn_no);
        Button right = (Button) view.findViewById(R.id.btn_set);
        title.setText(mTitle);
        content.setText(mContent);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before calling the listener means the listener runs with the dialog
                // already closing; with no listener set the tap only closes the dialog.
                dismiss();
                if (mListener != null) {
                    mListener.leftClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.rightClick();
                }
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    public interface OnDialogClickListener {
        void leftClick();

        void rightClick();
    }
}
