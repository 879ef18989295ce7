/*
 * Wires ChangeTimerNameActivity's views through ButterKnife: the constructor fills mEtName from
 * the source view and routes clicks on the save view to save(), and unbind clears both. Each
 * instance can be unbound once.
 */
package com.galdarix.uhome.goodair.timer;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class ChangeTimerNameActivity_ViewBinding<T extends ChangeTimerNameActivity> implements Unbinder {
    protected T target;

    private View view2131231343;

    public ChangeTimerNameActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The description string is the label ButterKnife uses when the required view is missing
        // from the layout.
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mEtName'", EditText.class);
        view2131231343 = Utils.findRequiredView(source, R.id.save, "method 'save'");
        // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls save
        // once.
        view2131231343.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.save();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEtName = null;

        // The listener is removed before the reference is dropped, so the view stops holding the
        // listener and through it the activity.
        view2131231343.setOnClickListener(null);
        view2131231343 = null;

        this.target = null;
    }
}
