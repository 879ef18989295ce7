/*
 * Dialog button callback; the positive click delivers a result of type T.
 */
package com.galdarix.uhome.goodair.base;

public interface OnDialogFragmentClickListener<T> {

    void onPositiveClicked(BaseActivity activity, T result);

    void onNegativeClicked(BaseActivity activity);

}
