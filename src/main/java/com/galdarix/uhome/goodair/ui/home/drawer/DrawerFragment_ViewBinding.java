/*
 * Connects DrawerFragment's avatar and name views to its fields and click methods, and undoes both
 * in unbind; the fragment keeps the instance that ButterKnife.bind returns and, after calling
 * unbind, drops its reference so the call is not repeated.
 */
package com.galdarix.uhome.goodair.ui.home.drawer;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.widget.CircularImage;

public class DrawerFragment_ViewBinding<T extends DrawerFragment> implements Unbinder {
  protected T target;

  private View view2131230796;

  private View view2131231221;

  public DrawerFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this field and method description if the layout lacks the id,
    // and castView throws likewise if the view is not a CircularImage.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatarIV' and method 'changeAvatar'");
    target.mAvatarIV = Utils.castView(view, R.id.avatar, "field 'mAvatarIV'", CircularImage.class);
    view2131230796 = view;
    // DebouncingOnClickListener drops further clicks until the next frame, so a double tap does
    // not open the login screen or the profile change twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAvatar();
      }
    });
    view = Utils.findRequiredView(source, R.id.name, "field 'mNickNameTV' and method 'changeNickName'");
    target.mNickNameTV = Utils.castView(view, R.id.name, "field 'mNickNameTV'", TextView.class);
    view2131231221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeNickName();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvatarIV = null;
    target.mNickNameTV = null;

    view2131230796.setOnClickListener(null);
    view2131230796 = null;
    view2131231221.setOnClickListener(null);
    view2131231221 = null;

    this.target = null;
  }
}
