/*
 * Binds SelectWiFiFragment's views for ButterKnife.bind. It looks up the name and password views
 * by id and assigns them to the fragment's fields. It also sends taps on the next button to
 * onNext. unbind clears those fields and the click listener, and a second unbind throws.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.widget.ImageEditText;

public class SelectWiFiFragment_ViewBinding<T extends SelectWiFiFragment> implements Unbinder {
    protected T target;

    private View btnNextView;

    @android.support.annotation.UiThread
    public SelectWiFiFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the id or the view has another type,
        // and names the field in the message.
        target.wifiName = Utils.findRequiredViewAsType(source, R.id.wifi_name, "field 'wifiName'", TextView.class);
        target.wifiPwd = Utils.findRequiredViewAsType(source, R.id.wifi_pwd, "field 'wifiPwd'", ImageEditText.class);
        btnNextView = Utils.findRequiredView(source, R.id.btn_next, "method 'onNext'");
        // DebouncingOnClickListener drops taps that come in quick succession, so a rapid double
        // tap calls onNext once.
        btnNextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNext();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so the second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.wifiName = null;
        target.wifiPwd = null;

        btnNextView.setOnClickListener(null);
        btnNextView = null;

        this.target = null;
    }
}
