/*
 * Covers the help centre's edit screen. A valid hotline is saved to the CloudServer account, shown
 * on the edit screen, and shown on the help screen after it resumes. Invalid hotline and email
 * text is refused with a toast and sends no update request.
 */
package com.galdarix.uhome.goodair.activity;

import android.content.Intent;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.helpcenter.EditActivity;
import com.galdarix.uhome.goodair.ui.helpcenter.HelpCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The help centre: the user's service hotline, edited, reaches the cloud and shows on return. */
public class HelpCenterTest extends AppTestBase {

    @Test
    public void anEditedHotlineIsSavedAndShown() throws Exception {
        CloudState.Account ann = CloudServer.state().addAccount("help@mail.example", "Secret123");
        // Logs in through the repository directly, so the help screen opens with a token already
        // stored.
        DataManager.instance().getBusinessRepository().login(ann.email, "Secret123").subscribe();
        await(() -> !PreferenceConstant.getUserToken().isEmpty());
        ActivityController<HelpCenterActivity> help = Robolectric.buildActivity(HelpCenterActivity.class).setup();
        // The user info is only stored after setup, so it is awaited before the edit screen is
        // opened.
        await(() -> PreferenceConstant.getUserInfo() != null);

        help.get().findViewById(R.id.hotline_lay).performClick();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, nextStarted(help.get())).setup().get();
        TextView shown = edit.findViewById(R.id.show_name);
        Ui.type(edit, R.id.name, "400-699-9999");
        // The save control is right_icon in the action bar's custom view, not in the activity
        // layout.
        edit.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
        // Waits until show_name is displayed, then expects both it and the account in CloudServer
        // to hold the typed number.
        await(shown::isShown);
        assertEquals("400-699-9999", shown.getText().toString());
        assertEquals("400-699-9999", ann.hotline);

        // Pausing and resuming makes the help screen show the saved hotline in its row.
        help.pause().resume();
        assertEquals("400-699-9999", ((TextView) help.get().findViewById(R.id.hotline)).getText().toString());
    }

    @Test
    public void anInvalidHotlineOrEmailIsRefused() {
        CloudServer.reset();
        // Each case pairs a field label, used as the assert message, with text that field must
        // reject; titles[i] chooses which field EditActivity edits.
        String[][] cases = {{"hotline", "call me"}, {"email", "ann at mail"}};
        int[] titles = {R.string.help_hotline, R.string.help_email};
        for (int i = 0; i < titles.length; i++) {
            Intent intent = new Intent().putExtra("title", titles[i]).putExtra("sub_title", titles[i]).putExtra("img_res", 0);
            // The Intent gets an explicit component, so EditActivity is built directly without a
            // screen that starts it.
            EditActivity edit = Robolectric.buildActivity(EditActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), EditActivity.class)).setup().get();
            Ui.type(edit, R.id.name, cases[i][1]);
            edit.getSupportActionBar().getCustomView().findViewById(R.id.right_icon).performClick();
            assertEquals(cases[i][0], edit.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
        }
        // Neither case may reach the user update endpoint.
        assertFalse(CloudServer.state().requests().contains("POST /openapi/v1/users/update"));
    }
}
