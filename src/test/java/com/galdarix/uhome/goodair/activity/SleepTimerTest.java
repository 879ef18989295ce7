/*
 * Exercises the air conditioner's sleep-curve screens: listing curves, creating one through the
 * edit and name screens, switching it on and off as the device's active curve, deleting the last
 * curve of the list, and dragging a chart point. Screens are chained with openNext, and
 * returnResult feeds a finished screen's result back to the screen that opened it, which is how
 * the list sees changes. Checks read the logged-in account's curves and activeCurves maps, so the
 * tests that load curves from the account log in first.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.ChartPoint;
import com.galdarix.uhome.goodair.data.bean.Curve;
import com.galdarix.uhome.goodair.widget.MoveLine;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import standin.SimDevices;

import static com.galdarix.uhome.goodair.activity.Details.*;
import static org.junit.Assert.*;

/** Sleep curves, reached from the air conditioner's details screen. */
public class SleepTimerTest extends AppTestBase {

    /** The switch of a row as the list shows it now. */
    private static ToggleButton toggle(ListView rows, int position) {
        // Builds a fresh row view from the adapter instead of reading the ListView's children, so
        // it reflects the adapter's current data. The switch is taken as the row's second child,
        // which holds only while the row layout keeps that order.
        return (ToggleButton) ((ViewGroup) rows.getAdapter().getView(position, null, rows)).getChildAt(1);
    }

    @Test
    public void curveIsCreatedRunAndCancelled() throws Exception {
        loginAndOpenHome();
        ControlDevicesInformationActivity info = Robolectric.buildActivity(ControlDevicesInformationActivity.class,
                new Intent().putExtra("deviceMac", SimDevices.AC.mac)).setup().get();
        info.findViewById(R.id.sleeping_mode).performClick();
        SleepTimerListActivity list = openNext(info, SleepTimerListActivity.class);
        ListView rows = list.findViewById(R.id.listView_sleepTimerList_devicesList);
        await(() -> rows.getAdapter().getCount() > 0);
        // Counts the rows present before creating a curve, so the new curve is expected at index
        // systemCurves, right after them.
        int systemCurves = rows.getAdapter().getCount();

        list.findViewById(R.id.confirm_btn).performClick();
        SleepTimerEditActivity edit = openNext(list, SleepTimerEditActivity.class);
        edit.findViewById(R.id.sleep_line_name_lay).performClick();
        EditSleepLineNameActivity name = openNext(edit, EditSleepLineNameActivity.class);
        ((EditText) name.findViewById(R.id.line_name)).setText("Nap");
        name.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        // Delivers the name screen's result to the edit screen, so the save below carries "Nap".
        returnResult(edit, name);
        edit.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        await(edit::isFinishing);
        // The account had no curves before this save, so exactly one afterwards means the save
        // created it.
        assertEquals(1, account().curves.size());
        JsonObject curve = account().curves.values().iterator().next();
        assertEquals("Nap", curve.get("sleepname").getAsString());

        returnResult(list, edit);
        assertEquals(systemCurves + 1, rows.getAdapter().getCount());
        String id = curve.get("sleepid").getAsString();
        toggle(rows, systemCurves).setChecked(true);
        // Each poll rebuilds the row from the adapter, so the wait passes only once the adapter's
        // data, and not merely the clicked view, shows the switch on.
        await(() -> toggle(rows, systemCurves).isChecked());
        assertEquals(id, account().activeCurves.get(SimDevices.AC.mac));
        toggle(rows, systemCurves).setChecked(false);
        await(() -> !toggle(rows, systemCurves).isChecked());
        assertFalse(account().activeCurves.containsKey(SimDevices.AC.mac));
    }

    @Test
    public void aNameOfSpacesIsRefused() {
        EditSleepLineNameActivity name = Robolectric.buildActivity(EditSleepLineNameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.line_name)).setText("   ");
        name.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        assertFalse(name.isFinishing());
    }

    @Test
    public void theLastCurveOfTheListIsDeleted() throws Exception {
        loginAndOpenHome();
        // Two user curves with the same flat schedule are put straight into the account, so no
        // edit screen is needed to create them.
        for (String id : new String[]{"curve1", "curve2"}) {
            JsonObject curve = new JsonObject();
            curve.addProperty("sleepid", id);
            curve.addProperty("sleepname", id);
            // The data alternates time and temperature: three points at 22:00, 23:00 and 00:00,
            // each at 26.
            curve.addProperty("data", "22:00,26,23:00,26,00:00,26");
            curve.addProperty("week", "1");
            account().curves.put(id, curve);
        }
        SleepTimerListActivity list = Robolectric.buildActivity(SleepTimerListActivity.class, new Intent()
                .putExtra("device_mac", SimDevices.AC.mac).putExtra("device_fahrenheit_type", false)).setup().get();
        ListView rows = list.findViewById(R.id.listView_sleepTimerList_devicesList);
        await(() -> rows.getAdapter().getCount() > 2);
        int count = rows.getAdapter().getCount();

        // The last position is curve2, the curve inserted last; the remaining keys checked after
        // the delete confirm this.
        rows.performItemClick(null, count - 1, 0);    // the last of the list
        SleepTimerEditActivity edit = openNext(list, SleepTimerEditActivity.class);
        edit.findViewById(R.id.button_sleepTimerDetail_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(edit::isFinishing);
        // Only curve1 remains, so the row that was opened and deleted was curve2.
        assertEquals(Collections.singleton("curve1"), account().curves.keySet());
        returnResult(list, edit);
        assertEquals(count - 1, rows.getAdapter().getCount());
        // After the result reloads the list, curve1, which was second to last, is now the last
        // row.
        assertEquals("curve1", ((Curve) rows.getAdapter().getItem(count - 2)).getSleepid());
    }

    @Test
    public void aPointDraggedToTheBottomTakesTheLowestTemperature() throws Exception {
        loginAndOpenHome();
        JsonObject curve = new JsonObject();
        curve.addProperty("sleepid", "curve1");
        curve.addProperty("sleepname", "curve1");
        curve.addProperty("data", "22:00,17,23:00,17,00:00,17");
        curve.addProperty("week", "1");
        account().curves.put("curve1", curve);
        SleepTimerListActivity list = Robolectric.buildActivity(SleepTimerListActivity.class, new Intent()
                .putExtra("device_mac", SimDevices.AC.mac).putExtra("device_fahrenheit_type", false)).setup().get();
        ListView rows = list.findViewById(R.id.listView_sleepTimerList_devicesList);
        // The wait also requires the last row to be curve1, so the click below cannot land on
        // another row while loading is still under way.
        await(() -> rows.getAdapter().getCount() > 0 && "curve1".equals(
                ((Curve) rows.getAdapter().getItem(rows.getAdapter().getCount() - 1)).getSleepid()));

        rows.performItemClick(null, rows.getAdapter().getCount() - 1, 0);
        SleepTimerEditActivity edit = openNext(list, SleepTimerEditActivity.class);
        MoveLine line = edit.findViewById(R.id.moveLine_sleepTimerDetail_edit);
        // The test draws once into an off-screen bitmap of the view's size before reading points,
        // so the touch coordinates are the ones the drawing laid out.
        line.draw(new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888)));
        // The private points field is read by reflection; index 0 is the 22:00 point.
        ChartPoint first = ReflectionHelpers.<List<ChartPoint>>getField(line, "points").get(0);
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, first.x, first.y, 0));
        // The move and up events keep the point's x and go to the view's full height, its bottom
        // edge.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, first.x, line.getHeight(), 0));
        line.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, first.x, line.getHeight(), 0));
        edit.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        await(edit::isFinishing);
        // Only the first point changed: 17 at 22:00 became 16, while 23:00 and 00:00 stay at 17.
        assertEquals("22:00,16,23:00,17,00:00,17", account().curves.get("curve1").get("data").getAsString());
    }
}
