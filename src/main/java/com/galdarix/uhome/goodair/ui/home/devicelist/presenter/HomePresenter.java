/*
 * Contract for the home screen presenter: setup, reacting to a tapped list position and opening
 * the drawer, on top of BasePresenter.
 */
package com.galdarix.uhome.goodair.ui.home.devicelist.presenter;

import com.galdarix.uhome.goodair.base.BasePresenter;

/**
 * Index presenter
 */
public interface HomePresenter extends BasePresenter {

    void init();

    void onItemClicked(int index);

    void openDrawer();
}
