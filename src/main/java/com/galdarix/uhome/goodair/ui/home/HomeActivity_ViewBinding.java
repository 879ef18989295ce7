/*
 * Binds HomeActivity's mDrawerLayout to the drawer_layout view found in the source view, which by
 * default is the window's decor view. unbind nulls that field and drops the target, so calling
 * unbind a second time throws IllegalStateException.
 */
package com.galdarix.uhome.goodair.ui.home;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

/**
 * Fills HomeActivity's drawer field from its content view; unbind clears it.
 */
public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  public HomeActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Butter Knife's required lookup, so a layout without drawer_layout fails here instead of
    // leaving the field null.
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDrawerLayout = null;

    this.target = null;
  }
}
