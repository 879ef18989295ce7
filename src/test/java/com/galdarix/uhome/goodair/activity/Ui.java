package com.galdarix.uhome.goodair.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.secure.RSAHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.galdarix.uhome.goodair.AppTestBase.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What a person does on the account screens: tap a text, answer the latest dialog, wait for a reply. */
final class Ui {

    private Ui() {
    }

    static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no view shows " + text, !found.isEmpty());
        found.get(0).performClick();
    }

    static void answerDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), button);
    }

    /** The account screens encrypt with the cloud's public key, fetched when the app starts. */
    static void awaitCloudKey() throws InterruptedException {
        await(() -> !"x".equals(RSAHelper.getRSAHelper().encode("x")));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in on the login screen as the user does; returns the screen once it opened home. */
    static LoginActivity logIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        awaitCloudKey();
        type(login, R.id.account, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.cb_agree_private).performClick();
        login.findViewById(R.id.btn_login).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }
}
