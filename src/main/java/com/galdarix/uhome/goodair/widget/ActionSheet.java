/*
 * Shows a bottom sheet of buttons as a DialogFragment and reports which one was pressed. Builder
 * writes titles, flag and listener straight into one ActionSheet. show() then copies the titles
 * and flag into the fragment arguments. onCreateDialog reads them back from there, so they survive
 * the fragment being recreated. The listener is not stored in the arguments; when it is missing,
 * the hosting activity is used if it implements ActionSheetListener. Each other-button click
 * reports its index, and every dismissal reports whether it was a cancel.
 */
package com.galdarix.uhome.goodair.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A sheet of buttons at the bottom of the screen with a cancel button below them.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private String mCancelTitle;
    private String[] mOtherTitles = new String[0];
    private boolean mCancelableOnTouchOutside;
    private ActionSheetListener mListener;
    /**
     * Stays true for the cancel button, outside touches and back, and only an other-button click
     * sets it to false.
     */
    private boolean mIsCancel = true;

    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mCancelTitle = args.getString(ARG_CANCEL_TITLE);
            // The arguments override whatever the Builder set directly, which matters after
            // recreation when only the arguments remain.
            mOtherTitles = args.getStringArray(ARG_OTHER_TITLES);
            mCancelableOnTouchOutside = args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE);
        }
        // After recreation the listener field is empty, so the activity is the only fallback.
        if (mListener == null && getActivity() instanceof ActionSheetListener) {
            mListener = (ActionSheetListener) getActivity();
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < mOtherTitles.length; i++) {
            // A copy of i is needed because the anonymous listener can only capture final locals,
            // e.g. the second button reports index 1.
            final int index = i;
            layout.addView(createButton(mOtherTitles[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is set before dismiss() so that onDismiss reports false for this press.
                    mIsCancel = false;
                    dismiss();
                    if (mListener != null) {
                        mListener.onOtherButtonClick(ActionSheet.this, index);
                    }
                }
            }));
        }
        layout.addView(createButton(mCancelTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        Window window = dialog.getWindow();
        // Bottom gravity with full width and wrapped height puts the sheet along the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private Button createButton(String title, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(title);
        button.setOnClickListener(listener);
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            // This runs for every dismissal path, with isCancel telling an other-button press
            // apart from the rest.
            mListener.onDismiss(this, mIsCancel);
        }
    }

    public static class Builder {
        private final Context mContext;
        private final FragmentManager mFragmentManager;
        /**
         * The builder holds a single sheet, so calling show() again reuses the same fragment.
         */
        private final ActionSheet mSheet = new ActionSheet();

        public Builder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mSheet.mCancelTitle = title;
            return this;
        }

        public Builder setCancelButtonTitle(int strId) {
            return setCancelButtonTitle(mContext.getString(strId));
        }

        public Builder setOtherButtonTitles(String... titles) {
            mSheet.mOtherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mSheet.mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mSheet.mListener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, mSheet.mCancelTitle);
            args.putStringArray(ARG_OTHER_TITLES, mSheet.mOtherTitles);
            args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mSheet.mCancelableOnTouchOutside);
            mSheet.setArguments(args);
            // Every sheet is added under the same fragment tag.
            mSheet.show(mFragmentManager, "actionSheet");
            return mSheet;
        }
    }
}
