/*
 * Shows a dialog with a title, content and optional positive and negative buttons, used to offer a
 * retry for a device. newInstance packs the title, content, button texts and outside-cancel flag
 * into the fragment arguments, leaving out empty strings. It passes the listener and activity
 * through setOnClickListener. onCreateView inflates the layout and fills only the views whose
 * argument exists, so a missing text leaves the layout's own text. A button gets a handler only
 * when a listener is set and its text was given. Both handlers dismiss the dialog, and show adds
 * the fragment under the tag "retry".
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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

public class FirmwareUpdateRetryDialogFragment extends BaseDialogFragment {

    private static final String TAG = "FirmwareUpdateRetryDialogFragment";

    /**
     * The listener and activity live only in fields, not in the arguments, so they come only from
     * setOnClickListener.
     */
    private OnDialogFragmentClickListener mFragmentClickListener;
    private BaseActivity mActivity;
    /**
     * Passed to the positive callback; stays null until setDevice is called.
     */
    private UpDevice mUpDevice;

    /**
     * A null or empty text is not stored, and onCreateView then reads null for that key; the
     * outside-cancel flag is always stored.
     */
    public static FirmwareUpdateRetryDialogFragment newInstance(BaseActivity activity, String title, String content,
                                                                String positiveText, String negativeText, OnDialogFragmentClickListener listener,
                                                                boolean outside_cancelable) {
        FirmwareUpdateRetryDialogFragment mdf = new FirmwareUpdateRetryDialogFragment();
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            args.putString("title", title);
        }
        if (!TextUtils.isEmpty(content)) {
            args.putString("content", content);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            args.putString("positive", positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            args.putString("negative", negativeText);
        }
        args.putBoolean("outside_cancelable", outside_cancelable);
        mdf.setArguments(args);
        mdf.setOnClickListener(activity, listener);
        return mdf;
    }

    public void setDevice(UpDevice device) {
        mUpDevice = device;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is turned off here, before the view is returned, since a window
        // feature must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog_bg);
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.dialog_fragment_retry_layout, null);
        final TextView titleView = (TextView) rootView.findViewById(R.id.title);
        String title = this.getArguments().getString("title");
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        TextView contentView = (TextView) rootView.findViewById(R.id.content);
        String content = this.getArguments().getString("content");
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        // Without a listener, neither button gets custom text or a click handler.
        if (mFragmentClickListener != null) {
            String positiveText = this.getArguments().getString("positive");
            Button posBtn = (Button) rootView.findViewById(R.id.ok);
            if (!TextUtils.isEmpty(positiveText)) {
                posBtn.setText(positiveText);
                posBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no device set, the positive callback is skipped but the dialog
                        // still closes.
                        if (mUpDevice != null) {
                            mFragmentClickListener.onPositiveClicked(mActivity, mUpDevice);
                        }
                        dismiss();
                    }
                });
            }

            String negativeText = this.getArguments().getString("negative");
            Button cancelBtn = (Button) rootView.findViewById(R.id.cancel);
            if (!TextUtils.isEmpty(negativeText)) {
                cancelBtn.setText(negativeText);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFragmentClickListener.onNegativeClicked(mActivity);
                        dismiss();
                    }
                });
            }
        }
        // Outside taps cancel the dialog only when the flag was passed as true; a missing flag
        // counts as false.
        getDialog().setCanceledOnTouchOutside(this.getArguments().getBoolean("outside_cancelable", false));
        return rootView;
    }

    @Override
    public void show(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        // Adds the fragment under the tag "retry". An IllegalStateException from commit() is printed
        // and swallowed, so show always returns normally.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(this, "retry");
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing from a fragment is not supported; this overload does nothing.
     */
    @Override
    public void show(BaseFragment fragment) {

    }

    /**
     * The listener must be set before onCreateView runs for the buttons to get handlers; the
     * handlers read these fields when clicked.
     */
    @Override
    public void setOnClickListener(BaseActivity activity, OnDialogFragmentClickListener fragmentClickListener) {
        mFragmentClickListener = fragmentClickListener;
        this.mActivity = activity;
    }
}
