/*
 * Home presenter that satisfies the HomePresenter and BasePresenter contract; subscribe,
 * unsubscribe, init, item clicks and drawer opening all return without acting, and its two fields
 * hold a HomeView and a Context.
 */
package com.galdarix.uhome.goodair.ui.home.devicelist.presenter;

import android.content.Context;

import com.galdarix.uhome.goodair.ui.home.devicelist.view.HomeView;

/**
 * Index Presenter层
 */
public class HomePresenterImpl implements HomePresenter {

    private HomeView mHomeView;
    private Context mContext;

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void init() {

    }

    @Override
    public void onItemClicked(int index) {

    }

    @Override
    public void openDrawer() {

    }
}
