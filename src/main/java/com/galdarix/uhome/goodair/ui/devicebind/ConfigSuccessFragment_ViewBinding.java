/*
 * Wires ConfigSuccessFragment's annotated views and click handlers. The constructor looks up the
 * location and room text views and attaches debouncing click listeners that call bindDevice,
 * selectLocation and selectRoom. The three clickable views are kept so unbind can detach their
 * listeners and drop every reference, including the fragment's two fields. A second unbind throws
 * IllegalStateException because target is cleared after the first.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class ConfigSuccessFragment_ViewBinding<T extends ConfigSuccessFragment> implements Unbinder {
  protected T target;

  private View view2131230820;

  private View view2131231191;

  private View view2131231330;

  public ConfigSuccessFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view is of
    // another type, naming the field in the message.
    target.mTvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'mTvLocation'", TextView.class);
    target.mTvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'mTvRoom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'bindDevice'");
    view2131230820 = view;
    // DebouncingOnClickListener ignores clicks that arrive while a previous click is still
    // pending, so a quick double tap on save starts one bind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindDevice();
      }
    });
    view = Utils.findRequiredView(source, R.id.location_layout, "method 'selectLocation'");
    view2131231191 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.room_layout, "method 'selectRoom'");
    view2131231330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectRoom();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvLocation = null;
    target.mTvRoom = null;

    view2131230820.setOnClickListener(null);
    view2131230820 = null;
    view2131231191.setOnClickListener(null);
    view2131231191 = null;
    view2131231330.setOnClickListener(null);
    view2131231330 = null;

    this.target = null;
  }
}
