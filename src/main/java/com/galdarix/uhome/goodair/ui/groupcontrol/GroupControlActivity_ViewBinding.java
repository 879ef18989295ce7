/*
 * Binds the views of a GroupControlActivity layout to the activity's fields and attaches its click
 * handlers, then undoes all of it in unbind. The constructor looks up each view by id in the
 * source view through ButterKnife's Utils, casts it to the field's type and stores it on the
 * target. Every view that gets a listener is also kept in a private field of this class, so unbind
 * can detach it later. The required order is to construct once and then unbind once; a second
 * unbind finds target null and throws IllegalStateException.
 */
package com.galdarix.uhome.goodair.ui.groupcontrol;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class GroupControlActivity_ViewBinding<T extends GroupControlActivity> implements Unbinder {
    /**
     * The activity whose fields are filled in; set to null at the end of unbind, which is what
     * marks the bindings as cleared.
     */
    protected T target;

    /**
     * Kept only so unbind can remove their click listeners; the three part views are also stored
     * on the target, but the three switch views are not.
     */
    private View modePartView;
    private View temperaturePartView;
    private View windPartView;
    private View modeSwitchView;
    private View temperatureSwitchView;
    private View windSwitchView;


    /**
     * The description strings passed to Utils name the field and the method, so a missing view or
     * a view of another type is reported with that name.
     */
    public GroupControlActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.mode_part, "field 'mModeLL' and method 'onModeClicked'");
        target.mModeLL = Utils.castView(view, R.id.mode_part, "field 'mModeLL'", LinearLayout.class);
        modePartView = view;
        // DebouncingOnClickListener collapses rapid repeat taps, so onModeClicked runs once for a
        // burst of clicks rather than once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onModeClicked();
            }
        });
        target.mModeTV = Utils.findRequiredViewAsType(source, R.id.mode, "field 'mModeTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.temperature_part, "field 'mTemperatureLL' and method 'onTemperatureClicked'");
        target.mTemperatureLL = Utils.castView(view, R.id.temperature_part, "field 'mTemperatureLL'", LinearLayout.class);
        temperaturePartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onTemperatureClicked();
            }
        });
        target.mTemperatureTV = Utils.findRequiredViewAsType(source, R.id.temperature, "field 'mTemperatureTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.wind_part, "field 'mWindLL' and method 'onWindClicked'");
        target.mWindLL = Utils.castView(view, R.id.wind_part, "field 'mWindLL'", LinearLayout.class);
        windPartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onWindClicked();
            }
        });
        target.mWindTV = Utils.findRequiredViewAsType(source, R.id.wind, "field 'mWindTV'", TextView.class);
        target.mModeRV = Utils.findRequiredViewAsType(source, R.id.mode_list, "field 'mModeRV'", RecyclerView.class);
        target.mWindRV = Utils.findRequiredViewAsType(source, R.id.wind_list, "field 'mWindRV'", RecyclerView.class);
        target.mPowerTG = Utils.findRequiredViewAsType(source, R.id.device_power, "field 'mPowerTG'", ToggleButton.class);

        // The switch views are looked up only to receive click handlers; the activity gets no
        // field for them.
        view = Utils.findRequiredView(source, R.id.mode_switch, "method 'onModeSwitchClicked'");
        modeSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onModeSwitchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.temperature_switch, "method 'onTemperatureSwitchClicked'");
        temperatureSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onTemperatureSwitchClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.wind_switch, "method 'onWindSwitchClicked'");
        windSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onWindSwitchClicked();
            }
        });
    }

    /**
     * Clears the target's fields first and then the listeners; target is nulled last, so a
     * repeated call reaches the guard and throws instead of dereferencing cleared views.
     */
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            t.mModeLL = null;
            t.mModeTV = null;
            t.mTemperatureLL = null;
            t.mTemperatureTV = null;
            t.mWindLL = null;
            t.mWindTV = null;
            t.mModeRV = null;
            t.mWindRV = null;
            t.mPowerTG = null;

            // Removing the listener drops the view's reference to the anonymous listener, which
            // itself holds the target activity.
            modePartView.setOnClickListener(null);
            modePartView = null;
            temperaturePartView.setOnClickListener(null);
            temperaturePartView = null;
            windPartView.setOnClickListener(null);
            windPartView = null;

            modeSwitchView.setOnClickListener(null);
            modeSwitchView = null;
            temperatureSwitchView.setOnClickListener(null);
            temperatureSwitchView = null;
            windSwitchView.setOnClickListener(null);
            windSwitchView = null;

            this.target = null;
        }
    }
}
