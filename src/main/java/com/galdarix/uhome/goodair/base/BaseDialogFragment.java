package com.galdarix.uhome.goodair.base;

/**
 * Shared key names for the title, content, positive and negative button texts and the
 * outside-cancel flag. Each subclass implements both show variants and the click callback.
 */
public abstract class BaseDialogFragment extends android.support.v4.app.DialogFragment {

    protected static final String TITLE_KEY = "title";
    protected static final String CONTENT_KEY = "content";
    protected static final String POSITIVE_KEY = "positive";
    protected static final String NEGATIVE_KEY = "negative";
    protected static final String OUTSIDE_CANCELABLE_KEY = "outside_cancelable";

    /**
     * Show this dialog fragment from an activity.
     *
     * @param activity the activity which this fragment will be shown from.
     */
    public abstract void show(BaseActivity activity);

    /**
     * Show this dialog fragment from a fragment.
     *
     * @param fragment the fragment which this fragment will be shown from.
     */
    public abstract void show(BaseFragment fragment);

    /**
     * Set click callback to this dialog.
     *
     * @param onDialogFragmentClickListener callback.
     */
    public abstract void setOnClickListener(BaseActivity activity, OnDialogFragmentClickListener onDialogFragmentClickListener);

}
