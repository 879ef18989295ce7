/*
 * Drives the association screen of an AC through its two model pickers and checks what gets saved.
 * The indoor model comes from a manual list or, when the country is Italy, from a QR code read by
 * the camera. The outdoor model comes from an assembly mode screen. Each picker finishes with a
 * result, which returnTo hands back to the association screen by hand. The camera test must open
 * the surface and feed a preview frame itself, because Robolectric shows no real camera.
 */
package com.galdarix.uhome.goodair.qrcode;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.activity.AssemblyModeActivity;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.qrcode.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.SimDevices;

import static com.galdarix.uhome.goodair.ui.control.FromHome.account;
import static com.galdarix.uhome.goodair.ui.control.FromHome.next;
import static com.galdarix.uhome.goodair.ui.control.FromHome.open;
import static com.galdarix.uhome.goodair.ui.control.FromHome.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModelAssociationTest extends AppTestBase {

    /** From the AC screen to the association screen. */
    private static ModelAssociationActivity association() throws Exception {
        Activity control = open(SimDevices.AC);
        control.findViewById(R.id.ibtn_self_clean).performClick();
        // The self-clean button leads to the association screen; next returns the activity that
        // the click started.
        return next(control);
    }

    /** Hands the picker's result back to the association screen. */
    private static void returnTo(ModelAssociationActivity to, Activity picker) {
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver results on its own, so the picker's result code and intent
        // are passed to the association screen for the request it started.
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void manuallyChosenModelsAreSavedForTheDevice() throws Exception {
        ModelAssociationActivity assoc = association();
        assoc.findViewById(R.id.rl_in_associate).performClick();
        ManualActivity manual = next(assoc);
        ListView list = manual.findViewById(R.id.lv_model);
        // Waits for the model list to load before clicking the "floor" row.
        await(() -> text(list, "floor") != null);
        list.performItemClick(text(list, "floor"), 1, 0);
        returnTo(assoc, manual);
        assertEquals("floor", shown(assoc, R.id.tv_in_model));

        assoc.findViewById(R.id.rl_out_associate).performClick();
        AssemblyModeActivity mode = next(assoc);
        mode.findViewById(R.id.rl_one_to_one).performClick();
        returnTo(assoc, mode);
        assertEquals(assoc.getString(R.string.one_by_one), shown(assoc, R.id.tv_out_model));

        assoc.findViewById(R.id.btn_save_inproduct).performClick();
        await(assoc::isFinishing);
        // Saving stores the pair {indoor model, outdoor choice} under the AC's MAC; the "one by
        // one" choice is saved as "1".
        assertArrayEquals(new String[]{"floor", "1"}, account.productTypes.get(SimDevices.AC.mac));
    }

    @Test
    public void inItalyTheModelIsReadFromAQrCodeSeenByTheCamera() throws Exception {
        // Setting the country to Italy sends the indoor picker to the scan screen instead of the
        // manual list.
        PreferenceConstant.setCountry("Italy");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ModelAssociationActivity assoc = association();
        assoc.findViewById(R.id.rl_in_associate).performClick();
        ScanManualActivity scan = next(assoc);
        SurfaceView surface = scan.findViewById(R.id.qr_code_surfaceview);
        // Robolectric surfaces never report creation, so each callback is fired by hand; this is
        // what opens the camera.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        // The camera is read from CameraManager's private field so that its preview size and
        // preview callback can be used.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The scan screen also lists 3 models; the wait ensures it has loaded before the frame
        // arrives.
        await(() -> ((ListView) scan.findViewById(R.id.lv_model)).getCount() == 3);

        shadowOf(camera).invokePreviewCallback(frame("ceiling", size.width, size.height));
        await(scan::isFinishing);
        returnTo(assoc, scan);
        assertEquals("ceiling", shown(assoc, R.id.tv_in_model));
    }

    /** An NV21 camera frame showing a QR code of text, black on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full Y plane of width·height bytes followed by interleaved VU at quarter
        // resolution; for 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the VU half gives a colourless picture; the Y plane is
        // overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The code fills the top-left square of side min(width, height); every pixel
                // outside it stays white (luma 255).
                boolean dark = x < side && y < side && code.get(x, y);
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }
}
