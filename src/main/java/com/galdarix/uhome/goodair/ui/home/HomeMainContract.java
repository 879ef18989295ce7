/*
 * Pairs a view and a presenter that share the same two drawer calls, letting a presenter open or
 * close the drawer through its view.
 */
package com.galdarix.uhome.goodair.ui.home;

import com.galdarix.uhome.goodair.base.BasePresenter;
import com.galdarix.uhome.goodair.base.BaseView;

public interface HomeMainContract {
    interface HomeMainView extends BaseView<BasePresenter> {
        void closeDrawer();
        void showDrawer();
    }

    interface HomeMainPresenter extends BasePresenter {
        void closeDrawer();
        void showDrawer();
    }
}
