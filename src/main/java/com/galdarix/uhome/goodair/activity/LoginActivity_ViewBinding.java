/*
 * Binds LoginActivity's view fields and its twitter click handler from a source view, and undoes
 * them in unbind. The constructor assigns four required views by id and wires R.id.twitter to
 * target.twitterLogin through a debouncing listener. unbind nulls those fields, detaches the
 * listener and clears target, so a second unbind throws.
 */
package com.galdarix.uhome.goodair.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener set on it.
   */
  private View twitterView;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mFacebookLoginButton = Utils.findRequiredViewAsType(source, R.id.facebook, "field 'mFacebookLoginButton'", ImageView.class);
    target.mBtnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'mBtnBack'", ImageView.class);
    target.mCbAgreePri = Utils.findRequiredViewAsType(source, R.id.cb_agree_private, "field 'mCbAgreePri'", CheckBox.class);
    target.mTvAgreePri = Utils.findRequiredViewAsType(source, R.id.tv_agree_private, "field 'mTvAgreePri'", TextView.class);
    // Throws if the id is absent, with the description naming the method being bound.
    View view = Utils.findRequiredView(source, R.id.twitter, "method 'twitterLogin'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twitterLogin();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mFacebookLoginButton = null;
    target.mBtnBack = null;
    target.mCbAgreePri = null;
    target.mTvAgreePri = null;

    twitterView.setOnClickListener(null);
    twitterView = null;

    this.target = null;
  }
}
