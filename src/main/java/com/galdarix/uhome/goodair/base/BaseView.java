/*
 * View contract binding a presenter of type T and basic feedback.
 */
package com.galdarix.uhome.goodair.base;

public interface BaseView<T> {

    void setPresenter(T presenter);

    void showToast(String msg);

    void showProgressDialog(String msg);

    void stopProgressDialog();

}
