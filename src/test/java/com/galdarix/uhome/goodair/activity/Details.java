package com.galdarix.uhome.goodair.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;

import standin.SimDevices;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;

import static com.galdarix.uhome.goodair.AppTestBase.await;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The details, timer and sleep-curve tests: a logged-in account on its home screen, and waiting for the cloud. */
public final class Details {

    private Details() {
    }

    /** A fresh account (its three devices bound) logged in as the app does, and its home screen with the devices listed. */
    public static HomeActivity loginAndOpenHome() throws InterruptedException {
        CloudServer.reset();
        CloudState.Account account = CloudServer.state().addAccount("ann@mail.example", "Secret123");
        DataManager.instance().getBusinessRepository().login(account.email, "Secret123").subscribe(r -> { }, e -> { });
        await(() -> !PreferenceConstant.getUserToken().isEmpty());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        await(() -> UserManager.getInstance(home).getAirUser().deviceManager.getDeviceList().size() == SimDevices.BOUND.size());
        return home;
    }

    public static CloudState.Account account() {
        return CloudServer.state().account("ann@mail.example");
    }

    /** Opens the screen the activity asked for last, with the Intent it built. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + next, next != null && expected.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    public static void returnResult(Activity from, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps the row of a list (visible or not) or the view that shows the text. */
    public static void click(View root, String text) {
        if (root instanceof ViewGroup && !(root instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = ((ViewGroup) root).getChildAt(i);
                ArrayList<View> found = new ArrayList<>();
                row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                if (!found.isEmpty()) {
                    (row.hasOnClickListeners() ? row : found.get(0)).performClick();
                    return;
                }
            }
        }
        fail("no view shows " + text);
    }

    public static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }
}
