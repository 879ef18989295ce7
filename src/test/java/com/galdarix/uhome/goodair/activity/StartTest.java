/*
 * Covers app start: the welcome splash hands over to FirstActivity, which opens the country screen
 * when no country is stored and otherwise starts the SDK and opens home, even when that start
 * fails. The country can come from a GPS fix reverse-geocoded through SpainGeocoder once the
 * location permission is granted, or be picked from a list screen whose result is fed back.
 * Confirming it stores the country and opens home. Timing is checked by idling a set number of
 * milliseconds and then looking for a started intent.
 */
package com.galdarix.uhome.goodair.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.base.service.SessionInfo;
import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.bean.AreaInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;
import com.galdarix.uhome.goodair.usdk.USdkHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * Both location permissions, used both when granting them and as the permissions in the result
     * delivered for request code 1000.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /** The platform's reverse geocoder, answered by the test: every point is in Spain. */
    @Implements(Geocoder.class)
    public static class SpainGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName("Spain");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void splashHandsOverToFirstActivityAfterTwoSeconds() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing at 1900 ms and an intent by 2100 ms places the hand-over between the two.
        idle(1900);
        assertNull(nextStarted(welcome));
        idle(200);
        Intent next = nextStarted(welcome);
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void firstRunWithoutACountryGoesToTheCountryScreen() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Idling 3100 ms passes FirstActivity's own delay; the test only bounds that delay from
        // above.
        idle(3100);
        assertEquals(ConfirmCountryActivity.class.getName(), nextStarted(first).getComponent().getClassName());
    }

    @Test
    public void leavingTheSplashBeforeItHandsOverOpensNothing() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Backing out before the delay ends must cancel the pending hand-over, so after the same
        // 3100 ms nothing is started.
        first.onBackPressed();
        idle(3100);
        assertNull(nextStarted(first));
    }

    @Test
    public void aLaterStartStartsTheSdkAndOpensHome() throws Exception {
        // A stored country marks a later start, so FirstActivity skips the country screen.
        PreferenceConstant.setCountry("Spain");
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        // Peeking leaves the intent queued, so nextStarted below can still take it.
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertTrue(USdkHelper.sdkStarted);
        assertEquals(HomeActivity.class.getName(), nextStarted(first).getComponent().getClassName());
    }

    @Test
    public void aStartWhoseSdkFailsStillOpensHome() throws Exception {
        PreferenceConstant.setCountry("Spain");
        // sdkStarted is reset first, so the false read below comes from this run and not from a
        // value left by another test.
        USdkHelper.sdkStarted = false;
        SessionInfo.getInstance().setAppContext(null);   // as before the SDK's init: its start fails
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        await(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertFalse(USdkHelper.sdkStarted);
        assertEquals(HomeActivity.class.getName(), nextStarted(first).getComponent().getClassName());
    }

    @Test
    @Config(shadows = SpainGeocoder.class)
    public void firstRunLocatesTheCountryFromTheCityDatabaseAndConfirmingItOpensHome() throws Exception {
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.42);
        fix.setLongitude(-3.70);
        // The enabled provider and its last known fix are what the confirm screen can read; the
        // geocoder shadow ignores the coordinates anyway.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle(3100);
        ConfirmCountryActivity confirm = Robolectric.buildActivity(ConfirmCountryActivity.class, nextStarted(first))
                .setup().get();
        // A short idle lets the screen reach its permission request before the assertion reads it.
        idle(100);
        // The screen asks for location once Play services connected; the user allows it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(confirm).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // The permissions are granted in the shadow before the result is delivered by hand, so the
        // granted state and the result agree.
        confirm.onRequestPermissionsResult(1000, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        TextView country = confirm.findViewById(R.id.et_current_country);
        // The country arrives asynchronously from the geocoder lookup, hence the wait for any
        // text.
        await(() -> country.getText().length() > 0);
        assertEquals("Spain", country.getText().toString());

        confirm.findViewById(R.id.btn_country_confirm).performClick();
        // Confirming first shows a dialog; the test answers it with the localized yes button.
        Ui.answerDialog(confirm.getString(R.string.btn_str_yes));
        idle(100);
        assertEquals("Spain", PreferenceConstant.getCountry());
        assertEquals(HomeActivity.class.getName(), nextStarted(confirm).getComponent().getClassName());
    }

    @Test
    public void theCountryCanBeChosenFromTheCityDatabaseList() throws Exception {
        ConfirmCountryActivity confirm = Robolectric.buildActivity(ConfirmCountryActivity.class).setup().get();
        confirm.findViewById(R.id.btn_choose_country).performClick();
        // The for-result record carries the intent that is later passed to receiveResult to route
        // the answer back.
        ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
        ChooseCountryActivity choose = Robolectric.buildActivity(ChooseCountryActivity.class, asked.intent).setup().get();
        ListView list = choose.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() > 1);
        int spain = 0;
        // Walks the adapter to the item whose getAreaPinyin is "Spain"; if Spain were missing,
        // getItem would run past the end and the test would fail with an exception.
        while (!"Spain".equals(((AreaInfo) list.getAdapter().getItem(spain)).getAreaPinyin())) {
            spain++;
        }
        shadowOf(list).performItemClick(spain);
        assertTrue(choose.isFinishing());
        // Hands the chooser's result code and intent back to the confirm screen, as the platform
        // would when the chooser closes.
        shadowOf(confirm).receiveResult(asked.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("Spain", ((TextView) confirm.findViewById(R.id.et_current_country)).getText().toString());
    }
}
