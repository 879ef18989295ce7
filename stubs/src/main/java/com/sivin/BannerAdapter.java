// Stand-in for the sivin Banner library's com.sivin.BannerAdapter: binds each item to a page image and its tip text.
package com.sivin;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BannerAdapter<T> {

    private final List<T> mData;

    public BannerAdapter(List<T> data) {
        mData = data;
    }

    public abstract void bindImage(ImageView imageView, T item);

    protected abstract void bindTips(TextView textView, T item);

    int getCount() {
        return mData == null ? 0 : mData.size();
    }

    void bindImage(ImageView imageView, int position) {
        bindImage(imageView, mData.get(position));
    }

    void bindTips(TextView textView, int position) {
        bindTips(textView, mData.get(position));
    }
}
