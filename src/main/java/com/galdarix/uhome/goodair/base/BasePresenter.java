/*
 * Contract for presenters to start and stop their subscriptions.
 */
package com.galdarix.uhome.goodair.base;

public interface BasePresenter {

    void subscribe();//订阅

    void unsubscribe();//取消订阅
}
