/*
 * Inserts one message for the current user into the app's database and opens the message center
 * over it. A tap on its row must open the details screen with the same title, content and time.
 * Clearing in edit mode must empty both the list and the stored rows.
 */
package com.galdarix.uhome.goodair.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.Information;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.manager.DataBaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The message center as the drawer opens it, over the messages the app stored for the user. */
public class MessageCenterTest extends AppTestBase {

    /**
     * Stores the message under the user id from PreferenceConstant, waits for the list to load,
     * then insists it shows exactly that one row.
     */
    private MessageCenterActivity openWith(String title, String content) throws Exception {
        DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).insertInformation(
                new Information(null, title, content, "2026-12-17 10:00:00", PreferenceConstant.getUserId(), 1));
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = center.findViewById(R.id.sys_msg_list);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        return center;
    }

    @Test
    public void aMessageOpensItsDetails() throws Exception {
        MessageCenterActivity center = openWith("Filter", "Clean the filter of Hall AC");
        ListView list = center.findViewById(R.id.sys_msg_list);
        // Clicks row 0 through the ListView shadow; the center then starts the details screen with
        // the message's data.
        shadowOf(list).performItemClick(0);

        Intent started = nextStarted(center);
        assertEquals(MessageDetailsActivity.class.getName(), started.getComponent().getClassName());
        MessageDetailsActivity details = Robolectric.buildActivity(MessageDetailsActivity.class, started).setup().get();
        assertEquals("Filter", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("Clean the filter of Hall AC", ((TextView) details.findViewById(R.id.content)).getText().toString());
        assertEquals("2026-12-17 10:00:00", ((TextView) details.findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void clearingEmptiesTheSystemMessagesOfTheUser() throws Exception {
        MessageCenterActivity center = openWith("Filter", "Clean the filter");
        // The choose button in the action bar must be tapped before the clear button is used.
        center.getSupportActionBar().getCustomView().findViewById(R.id.choose).performClick();
        center.findViewById(R.id.clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles briefly so the clear is done before counting.
        idle(10);

        assertEquals(0, ((ListView) center.findViewById(R.id.sys_msg_list)).getAdapter().getCount());
        // The rows are gone from the database for this user as well as from the adapter.
        assertTrue(DataBaseManager.getInstance(center).getInformations(PreferenceConstant.getUserId()).isEmpty());
    }
}
