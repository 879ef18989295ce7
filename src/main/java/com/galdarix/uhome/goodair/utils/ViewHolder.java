/*
 * Caches a list item's child views in a SparseArray stored as the item view's tag, so later
 * lookups by id skip findViewById.
 */
package com.galdarix.uhome.goodair.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * <pre>
 *     desc   : 通用的Holder
 *
 * </pre>
 */

public class ViewHolder {
    
    /**
     * 复用ViewHolder
     *
     * @param id          控件的id
     */
    public static <T extends View> T getView(View convertView, int id) {
        // The tag must be unset or already this SparseArray. Any other tag object makes this cast
        // throw ClassCastException.
        SparseArray<View> array = (SparseArray<View>) convertView.getTag();
        if (array == null) {//当前没有存储过，则创建对象
            array = new SparseArray<View>();
            convertView.setTag(array);//存到当前的item中
        }
        View childView = array.get(id);//根据id 拿到缓存显示的view
        if (childView == null) {//缓存池中没有，根据id去创建对象
            // An id not found caches null, so the search repeats next time. The cast to T is
            // unchecked, so a wrong type fails at the caller.
            childView = convertView.findViewById(id);
            array.put(id, childView);
        }
        return (T) childView;
    }
}
