package com.galdarix.uhome.goodair.manager;

import com.galdarix.uhome.goodair.http.IUiCallback;

import java.util.ArrayList;

/**
 * Posted to the main looper by getLcityArrayListofCity, so onSuccess receives the reordered city
 * list there.
 */
class DataBaseManager$3MyThread implements Runnable {
    final DataBaseManager manager;
    final IUiCallback callback;
    final ArrayList lcityArrayList;

    DataBaseManager$3MyThread(DataBaseManager manager, IUiCallback callback, ArrayList lcityArrayList) {
        this.manager = manager;
        this.callback = callback;
        this.lcityArrayList = lcityArrayList;
    }

    @Override
    public void run() {
        callback.onSuccess(lcityArrayList);
    }
}
