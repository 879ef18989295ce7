/*
 * Callback that the adapter invokes with the position of a tapped row, which is never the current
 * row.
 */
package com.galdarix.uhome.goodair.ui.groupcontrol;

public interface OnItemClickListener {
    void onClicked(int position);
}
