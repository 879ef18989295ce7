package com.galdarix.uhome.goodair.ui.home.devicelist.view;

import com.galdarix.uhome.goodair.base.BaseView;
import com.galdarix.uhome.goodair.ui.home.devicelist.presenter.HomePresenter;

/**
 * Index View层
 */
public interface HomeView extends BaseView<HomePresenter> {
}
