package com.galdarix.uhome.goodair;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.activity.ChooseCountryActivity;
import com.galdarix.uhome.goodair.activity.ConfirmCountryActivity;
import com.galdarix.uhome.goodair.bean.AreaInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under its host, Robolectric: starts the cloud stand-in, launches the manifest's LAUNCHER activity, lets the
 * splash run and follows each screen it hands over to, then prints the screen reached and its
 * visible texts. On a first run the app asks for the country: with {@code -Dcountry=Spain} it is
 * picked from the app's list as a user would, and the start goes on to home. Not in the test suite
 * (no Test in its name): {@code mvn -q test-compile surefire:test -Dtest=Launch}, or {@link #main}.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @BeforeClass
    public static void startCloud() {
        standin.cloud.CloudServer.startOnce();   // the cloud stand-in, before the Application is created
    }

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), main).setup().get();
        for (int hop = 0; hop < 6; hop++) {
            System.out.println("screen: " + activity.getClass().getName());
            Intent next = waitForNext(activity);
            if (next == null && activity instanceof ConfirmCountryActivity && System.getProperty("country") != null) {
                chooseCountry(activity, System.getProperty("country"));   // what the user picks on a first run
                next = waitForNext(activity);
            }
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println("reached: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    /** The next app screen started, within 10 s of app time while the splash runs and threads answer. */
    private static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {   // not a system screen (permissions)
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private static void chooseCountry(Activity confirm, String country) throws Exception {
        confirm.findViewById(R.id.btn_choose_country).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        shadowOf(confirm).getNextStartedActivity();   // the same start, seen by the hop loop otherwise
        Activity choose = Robolectric.buildActivity(ChooseCountryActivity.class, asked.intent).setup().get();
        ListView list = choose.findViewById(R.id.list);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (country.equals(((AreaInfo) list.getAdapter().getItem(i)).getAreaPinyin())) {
                shadowOf(list).performItemClick(i);
            }
        }
        shadowOf(confirm).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        confirm.findViewById(R.id.btn_country_confirm).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm.getString(R.string.btn_str_yes));
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (click(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        // Robolectric's main thread is not a daemon: end the JVM when the run is over.
        System.exit(new JUnitCore().run(Launch.class).wasSuccessful() ? 0 : 1);
    }
}
