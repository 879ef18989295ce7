/*
 * Connects the retry button in a ConfigFailedFragment view to its onRetry method and disconnects
 * it on unbind. findRequiredView fails if the layout lacks the button.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class ConfigFailedFragment_ViewBinding<T extends ConfigFailedFragment> implements Unbinder {
  protected T target;

  private View btnRetryView;

  public ConfigFailedFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_retry, "method 'onRetry'");
    btnRetryView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so one tap triggers
    // one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) { target.onRetry(); }
    });
  }

  @Override
  public void unbind() {
    // A second unbind is rejected because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    btnRetryView.setOnClickListener(null);
    btnRetryView = null;

    this.target = null;
  }
}
