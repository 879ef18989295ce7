/*
 * Exercises the details screen of a freshly logged-in account's air conditioner: renaming it,
 * moving it to another room and unbinding it. Each result is checked in the account state of
 * CloudServer as well as on screen. Every test starts from openAcDetails, which opens the drawer,
 * goes through device management to the first device row, and keeps the home activity in a field
 * for later checks. The empty-name and refused-unbind tests count requests or toasts before
 * acting, so any change afterwards can be traced to the click.
 */
package com.galdarix.uhome.goodair.activity;

import android.widget.EditText;
import android.widget.ListView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.devicebind.SelectDeviceRoomActivity;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SimDevices;
import standin.cloud.CloudServer;

import static com.galdarix.uhome.goodair.activity.Details.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Device details: reached from the drawer's device management, rename, room, unbind. */
public class DeviceInfoTest extends AppTestBase {

    /**
     * Set by openAcDetails and read after a rename, to see the new name reach the home screen.
     */
    private HomeActivity home;

    /** Drawer row "device management", then the air conditioner's row there. */
    private ControlDevicesInformationActivity openAcDetails() throws Exception {
        // loginAndOpenHome returns only once every bound device is in the device list, so the
        // management list below can be counted against SimDevices.BOUND.
        home = loginAndOpenHome();
        home.showDrawer();
        android.view.ViewGroup drawerRows = home.findViewById(R.id.center_option);
        click(drawerRows, home.getString(R.string.device_manage));
        DeviceManagmentActivity list = openNext(home, DeviceManagmentActivity.class);
        ListView rows = list.findViewById(R.id.list);
        await(() -> rows.getAdapter().getCount() == SimDevices.BOUND.size());
        // Row 0 is the air conditioner whose MAC the tests look up in account().devices.
        rows.performItemClick(null, 0, 0);
        return openNext(list, ControlDevicesInformationActivity.class);
    }

    @Test
    public void renamedDeviceShowsItsNewNameOnHome() throws Exception {
        ControlDevicesInformationActivity info = openAcDetails();
        info.findViewById(R.id.device_name_layout).performClick();
        ChangeDeviceNameActivity rename = openNext(info, ChangeDeviceNameActivity.class);
        ((EditText) rename.findViewById(R.id.name)).setText("Study AC");
        rename.findViewById(R.id.save).performClick();
        // The rename screen finishes some time after save; once it has, the account in CloudServer
        // must hold the new name.
        await(rename::isFinishing);
        assertEquals("Study AC", account().devices.get(SimDevices.AC.mac).name);
        // Handing the rename result back makes the details screen show the name at once, while
        // home catches up later and is awaited.
        returnResult(info, rename);
        assertTrue(shows(info, "Study AC"));
        await(() -> shows(home, "Study AC"));
    }

    @Test
    public void anEmptyNameIsRefusedWithoutAskingTheCloud() throws Exception {
        ControlDevicesInformationActivity info = openAcDetails();
        info.findViewById(R.id.device_name_layout).performClick();
        ChangeDeviceNameActivity rename = openNext(info, ChangeDeviceNameActivity.class);
        // The request count before saving must be unchanged afterwards, so the empty name is
        // refused on the device.
        int before = CloudServer.state().requests().size();
        // the name filter drops emoji, so a name of emoji only is empty
        ((EditText) rename.findViewById(R.id.name)).setText(" \uD83D\uDE00\u2600 ");
        rename.findViewById(R.id.save).performClick();
        // Runs the clock on, so any delayed request or finish would show up before the asserts.
        idle(1000);
        assertFalse(rename.isFinishing());
        assertEquals(rename.getString(R.string.input_device_name), ShadowToast.getTextOfLatestToast());
        assertEquals(before, CloudServer.state().requests().size());
        assertEquals(SimDevices.AC.name, account().devices.get(SimDevices.AC.mac).name);
    }

    @Test
    public void deviceMovesToAnotherRoom() throws Exception {
        ControlDevicesInformationActivity info = openAcDetails();
        info.findViewById(R.id.device_room_layout).performClick();
        SelectDeviceRoomActivity picker = openNext(info, SelectDeviceRoomActivity.class);
        android.widget.RelativeLayout pickerLay = picker.findViewById(R.id.picker_lay);
        ((com.galdarix.uhome.goodair.widget.numberpicker.NumberPickerServier) pickerLay.getChildAt(1)).setValue(1);
        // Tapping main_lay confirms the choice and finishes the picker, which returnResult
        // asserts.
        picker.findViewById(R.id.main_lay).performClick();
        returnResult(info, picker);
        await(() -> "Bedroom".equals(((android.widget.TextView) info.findViewById(R.id.device_room_tv)).getText().toString()));
        String roomId = account().devices.get(SimDevices.AC.mac).roomId;
        // a default room travels under its id: the second R.array.rooms entry is "defaultRoom1"
        assertEquals("defaultRoom1", account().rooms.get(roomId).name);
    }

    @Test
    public void unboundDeviceLeavesTheAccountAndTheScreenGoesHome() throws Exception {
        ControlDevicesInformationActivity info = openAcDetails();
        info.findViewById(R.id.unbind_device_btn).performClick();
        // Confirms the unbind by clicking the dialog's yes button, found by its text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.btn_str_yes));
        await(info::isFinishing);
        assertFalse(account().devices.containsKey(SimDevices.AC.mac));
        // After a successful unbind the details screen finishes and starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unbindingADeviceWithoutItsCloudRecordClosesTheProgress() throws Exception {
        ControlDevicesInformationActivity info = openAcDetails();
        // With the device's cloud record cleared, a confirmed unbind must still leave no dialog
        // showing.
        UserManager.getInstance(info).getAirUser().deviceManager.getDevice(SimDevices.AC.mac).setCloudDevice(null);
        info.findViewById(R.id.unbind_device_btn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.btn_str_yes));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnbindTheCloudRefusesKeepsTheDeviceAndTheScreen() throws Exception {
        ControlDevicesInformationActivity info = openAcDetails();
        // The device is removed only in CloudServer's account, not in the app, so the unbind is
        // refused and the app's device list has to keep it.
        account().devices.remove(SimDevices.AC.mac);
        int toasts = ShadowToast.shownToastCount();
        info.findViewById(R.id.unbind_device_btn).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), info.getString(R.string.btn_str_yes));
        // Waits for any new toast, then requires that it is not the success text.
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertNotEquals(info.getString(R.string.unbind_success_str), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        assertNotNull(UserManager.getInstance(info).getAirUser().deviceManager.getDevice(SimDevices.AC.mac));
    }
}
