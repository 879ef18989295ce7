/*
 * Builds SelectDeviceRoomActivity directly with a device_room extra and checks three things: the
 * wheel starts at that room, a tap on main_lay returns the wheel's room, and a name saved on
 * AddRoomActivity comes back as the picker's own result.
 */
package com.galdarix.uhome.goodair.ui.devicebind;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.widget.numberpicker.NumberPickerServier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The room picker the bind screens open with the current room under "device_room". */
public class SelectDeviceRoomTest extends AppTestBase {

    /**
     * The picker reads its starting room only from the device_room extra, so each test passes the
     * room it wants there.
     */
    private static SelectDeviceRoomActivity openPicker(String room) {
        return Robolectric.buildActivity(SelectDeviceRoomActivity.class,
                new Intent().putExtra("device_room", room)).setup().get();
    }

    @Test
    public void pickerStartsAtTheCurrentRoomAndReturnsThePickedOne() {
        SelectDeviceRoomActivity picker = openPicker("Study");
        RelativeLayout pickerLay = picker.findViewById(R.id.picker_lay);
        // The wheel is the second child of picker_lay; in its list Study sits at index 3 and
        // Bedroom at 1, which the two assertions rely on.
        NumberPickerServier wheel = (NumberPickerServier) pickerLay.getChildAt(1);
        assertEquals(3, wheel.getValue());
        wheel.setValue(1);
        picker.findViewById(R.id.main_lay).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Bedroom", shadowOf(picker).getResultIntent().getStringExtra("device_room"));
    }

    @Test
    public void aNewRoomNamedOnAddRoomIsHandedBackThroughThePicker() {
        SelectDeviceRoomActivity picker = openPicker("");
        picker.findViewById(R.id.btn_add_room).performClick();
        Intent toAdd = nextStarted(picker);
        AddRoomActivity add = Robolectric.buildActivity(AddRoomActivity.class, toAdd).setup().get();

        add.findViewById(R.id.save).performClick();
        // With the name empty, save shows input_room_name as a toast and keeps the screen open.
        assertFalse(add.isFinishing());
        assertEquals(add.getString(R.string.input_room_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.name)).setText(" Garden ");
        add.findViewById(R.id.save).performClick();
        // The entered name has spaces on both sides; the picker hands back Garden, so they are
        // gone by then.
        assertTrue(add.isFinishing());

        // The picker finishes as soon as it receives the add screen's result, passing the new room
        // on under device_room.
        shadowOf(picker).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals("Garden", shadowOf(picker).getResultIntent().getStringExtra("device_room"));
    }
}
