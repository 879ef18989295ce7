/*
 * Pairs the drawer's presenter, which can change the profile, with a view that shows an avatar URL
 * and a nickname.
 */
package com.galdarix.uhome.goodair.ui.home.drawer;

import com.galdarix.uhome.goodair.base.BasePresenter;
import com.galdarix.uhome.goodair.base.BaseView;

/**
 * define interface
 */
public interface DrawerContract {
    interface DrawerPresenter extends BasePresenter {
        void changeProfile();
    }

    interface DrawerView extends BaseView<BasePresenter> {
        void showAvatar(String avatarUrl);

        void showUserNickName(String nickName);
    }
}
