/*
 * Wires TimingDetailsActivity's views through ButterKnife: the constructor fills mTimerName from
 * the source view and routes clicks on the name_setting view to onNameClicked(), and unbind clears
 * both. Each instance can be unbound once.
 */
package com.galdarix.uhome.goodair.timer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class TimingDetailsActivity_ViewBinding<T extends TimingDetailsActivity> implements Unbinder {
    protected T target;

    private View view2131231224;

    public TimingDetailsActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string is the label ButterKnife uses when the required view is missing
        // from the layout.
        target.mTimerName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mTimerName'", TextView.class);
        view2131231224 = Utils.findRequiredView(source, R.id.name_setting, "method 'onNameClicked'");
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls
        // onNameClicked once.
        view2131231224.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNameClicked();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTimerName = null;

        // The listener is removed before the reference is dropped, so the view stops holding the
        // listener and through it the activity.
        view2131231224.setOnClickListener(null);
        view2131231224 = null;

        this.target = null;
    }
}
