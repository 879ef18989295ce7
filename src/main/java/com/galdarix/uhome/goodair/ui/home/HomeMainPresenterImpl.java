/*
 * Forwards each drawer request directly to the view given to its constructor, which HomeActivity
 * supplies as itself; subscribe and unsubscribe have empty bodies.
 */
package com.galdarix.uhome.goodair.ui.home;

import android.content.Context;

public class HomeMainPresenterImpl implements HomeMainContract.HomeMainPresenter {
    private HomeMainContract.HomeMainView mHomeMainView;
    private Context mContext;


    public HomeMainPresenterImpl(Context context, HomeMainContract.HomeMainView homeMainView){
        mContext = context;
        mHomeMainView = homeMainView;
    }


    @Override
    public void closeDrawer() {
        // The view is not null-checked, so it must be non-null when this presenter is constructed.
        mHomeMainView.closeDrawer();
    }

    @Override
    public void showDrawer() {
        mHomeMainView.showDrawer();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
