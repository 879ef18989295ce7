/*
 * Assigns ConfigTipsFragment's ButterKnife view fields from an inflated layout and routes the next
 * button's clicks to onNext through a debouncing listener. unbind() undoes that wiring so the
 * fragment no longer holds its views.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class ConfigTipsFragment_ViewBinding<T extends ConfigTipsFragment> implements Unbinder {
  protected T target;

  /**
   * The next button is kept here so unbind() can remove its click listener.
   */
  private View view2131230816;

  public ConfigTipsFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTipLayout = Utils.findRequiredViewAsType(source, R.id.config_device_tips_layout, "field 'mTipLayout'", LinearLayout.class);
    target.mTipsImage = Utils.findRequiredViewAsType(source, R.id.config_device_tips_image, "field 'mTipsImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onNext'");
    view2131230816 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind(), so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTipLayout = null;
    target.mTipsImage = null;

    view2131230816.setOnClickListener(null);
    view2131230816 = null;

    this.target = null;
  }
}
