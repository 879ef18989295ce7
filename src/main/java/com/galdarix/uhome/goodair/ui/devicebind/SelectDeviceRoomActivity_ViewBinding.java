/*
 * Binds and clears the four view fields of SelectDeviceRoomActivity. The constructor looks up each
 * id in the source view and casts it to the field's type, and unbind sets the fields to null and
 * drops the target.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.uhome.goodair.R;

public class SelectDeviceRoomActivity_ViewBinding<T extends SelectDeviceRoomActivity> implements Unbinder {
    protected T target;

    public SelectDeviceRoomActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.btnAddRoom = Utils.findRequiredViewAsType(source, R.id.btn_add_room, "field 'btnAddRoom'", ImageButton.class);
        target.mainLay = Utils.findRequiredViewAsType(source, R.id.main_lay, "field 'mainLay'", RelativeLayout.class);
        target.dividerLay = Utils.findRequiredViewAsType(source, R.id.divider, "field 'dividerLay'", RelativeLayout.class);
        target.pickerLay = Utils.findRequiredViewAsType(source, R.id.picker_lay, "field 'pickerLay'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btnAddRoom = null;
        target.mainLay = null;
        target.dividerLay = null;
        target.pickerLay = null;

        this.target = null;
    }
}
