/*
 * Shows a message dialog whose single confirm button hands a device and activity back to a
 * listener. newInstance puts the title, content and button texts in the argument Bundle and keeps
 * the listener and activity in fields, and onCreateView reads both when it builds the view.
 * setDevice must be called before the user confirms, because the listener fires only when a device
 * is set. show(BaseActivity) adds the fragment through a transaction, and the back key is
 * swallowed so it cannot close the dialog.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.base.BaseDialogFragment;
import com.galdarix.uhome.goodair.base.BaseFragment;
import com.galdarix.uhome.goodair.base.OnDialogFragmentClickListener;
import com.galdarix.uhome.updevice.device.UpDevice;

public class UpdateFirmwareDialogFragment extends BaseDialogFragment {

    /**
     * When null, onCreateView gives the confirm button no click handler.
     */
    private OnDialogFragmentClickListener mOnClickListener;

    private BaseActivity mActivity;

    /**
     * Stays null until setDevice is called, and while null a confirm click only dismisses.
     */
    private UpDevice mUpDevice;

    /**
     * 实例化一个新的DialogFragment
     *
     * @param context
     *            上下文
     * @param title
     *            标题
     * @param content
     *            内容
     * @param positive
     *            左侧按钮内容
     * @param listener
     *            按钮点击事件
     * @param insideCancelable
     *            点击对话框外部是否可取消
     * @return
     */
    public static UpdateFirmwareDialogFragment newInstance(BaseActivity context, String title, String content,
                                                           String positive, String negative, OnDialogFragmentClickListener listener, boolean insideCancelable) {
        UpdateFirmwareDialogFragment fragment = new UpdateFirmwareDialogFragment();
        Bundle argument = new Bundle();
        // Empty or null texts are left out of the Bundle, so getString later returns null and the
        // layout keeps its own text.
        if (!TextUtils.isEmpty(title)) {
            argument.putString("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            argument.putString("content", content);
        }
        if (!TextUtils.isEmpty(positive)) {
            argument.putString("positive", positive);
        }
        if (!TextUtils.isEmpty(negative)) {
            argument.putString("negative", negative);
        }
        // This flag is applied in onCreateView through setCanceledOnTouchOutside.
        argument.putBoolean("outside_cancelable", insideCancelable);
        fragment.setArguments(argument);
        fragment.setOnClickListener(context, listener);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog's content is set, so this call comes
        // first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog_bg);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_fragment_message_layout, null);
        String title = getArguments().getString("title");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        }
        String content = getArguments().getString("content");
        if (!TextUtils.isEmpty(content)) {
            ((TextView) view.findViewById(R.id.content)).setText(content);
        }
        if (mOnClickListener != null) {
            String positive = getArguments().getString("positive");
            Button button = (Button) view.findViewById(R.id.ok);
            // Without a positive text the button keeps the layout's label and gets no handler.
            if (!TextUtils.isEmpty(positive)) {
                button.setText(positive);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != mUpDevice) {
                            mOnClickListener.onPositiveClicked(mActivity, mUpDevice);
                        }
                        dismiss();
                    }
                });
            }
        }

        getDialog().setCanceledOnTouchOutside(getArguments().getBoolean("outside_cancelable"));
        // Returning true for KEYCODE_BACK consumes the event, so the back key never cancels the
        // dialog, while other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        return view;
    }


    /**
     * Must be called before the button is tapped for onPositiveClicked to fire.
     */
    public void setDevice(UpDevice mUpDevice) {
        this.mUpDevice = mUpDevice;
    }

    @Override
    public void setOnClickListener(BaseActivity context, OnDialogFragmentClickListener listener) {
        mOnClickListener = listener;
        mActivity = context;
    }

    @Override
    public void show(BaseActivity context) {
        // A null activity does nothing; otherwise the dialog is added under the tag "dialog" and
        // appears once the transaction commits.
        if (context != null) {
            FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
            ft.add(this, "dialog");
            ft.commit();
        }
    }

    @Override
    public void show(BaseFragment fragment) {
        // Empty implement
    }
}
