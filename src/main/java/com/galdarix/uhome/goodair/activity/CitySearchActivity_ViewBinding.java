/*
 * Wires the activity's two view fields to views found by id in the given view;
 * findRequiredViewAsType fails if either is missing or of another type. unbind clears both fields
 * and the target, so a second call throws IllegalStateException.
 */
package com.galdarix.uhome.goodair.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class CitySearchActivity_ViewBinding<T extends CitySearchActivity> implements Unbinder {
  protected T target;

  public CitySearchActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.mSearch = Utils.findRequiredViewAsType(view, R.id.et_search, "field 'mSearch'", EditText.class);
    target.mCityList = Utils.findRequiredViewAsType(view, R.id.city_list, "field 'mCityList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearch = null;
    target.mCityList = null;

    this.target = null;
  }
}
