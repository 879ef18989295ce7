/*
 * Connects CitySelectActivity's two text views by id and gives each a debounced click listener
 * that calls goSearchCity or onLocationClick. The views are kept in fields so that unbind can
 * clear the activity's fields, detach both listeners and drop the target. A second unbind throws.
 */
package com.galdarix.uhome.goodair.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class CitySelectActivity_ViewBinding<T extends CitySelectActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener from the search view.
     */
    private View view2131231512;

    private View view2131231500;

    public CitySelectActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'mSearch' and method 'goSearchCity'");
        target.mSearch = Utils.castView(view, R.id.tv_search, "field 'mSearch'", TextView.class);
        view2131231512 = view;
        // The debouncing listener ignores rapid repeat taps, so one tap starts one child activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goSearchCity();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_location, "field 'mLocation' and method 'onLocationClick'");
        target.mLocation = Utils.castView(view, R.id.tv_location, "field 'mLocation'", TextView.class);
        view2131231500 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call fails.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mSearch = null;
        target.mLocation = null;

        view2131231512.setOnClickListener(null);
        view2131231512 = null;
        view2131231500.setOnClickListener(null);
        view2131231500 = null;

        this.target = null;
    }
}
