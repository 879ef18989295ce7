/*
 * Drawer presenter with a single action: changeProfile starts ProfileActivity from the context
 * given to the constructor. subscribe and unsubscribe hold no work.
 */
package com.galdarix.uhome.goodair.ui.home.drawer;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.goodair.activity.ProfileActivity;

/**
 * Drawer presenter: a profile change opens the profile screen.
 */
public class DrawerPresenterImpl implements DrawerContract.DrawerPresenter {

    /**
     * Held for the presenter's lifetime and used both to build the Intent and to start it.
     */
    private Context mContext;

    public DrawerPresenterImpl(Context context) {
        mContext = context;
    }

    @Override
    public void changeProfile() {
        mContext.startActivity(new Intent(mContext, ProfileActivity.class));
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {

    }
}
