/*
 * Follows a logged-in user from home to the profile screen, changes the nickname, then sets an
 * avatar with the camera. The test answers the capture Intent with an image file it writes itself.
 * The CloudServer account must end up with the new nickname and an uploaded avatar resource, and
 * the home drawer must show both once opened. A second test checks the nickname length limits on
 * the device, with no update request sent.
 */
package com.galdarix.uhome.goodair.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.galdarix.uhome.goodair.AppTestBase;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.cloud.CloudServer;
import standin.cloud.CloudState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre the drawer opens: a new nickname and a camera avatar reach the cloud and the drawer. */
public class ProfileTest extends AppTestBase {

    @Test
    public void aNewNicknameAndCameraAvatarShowInTheDrawer() throws Exception {
        CloudState.Account ann = CloudServer.state().addAccount("profile@mail.example", "Secret123");
        // Logs in through the repository and waits for the token, so home opens for a logged-in
        // user.
        DataManager.instance().getBusinessRepository().login(ann.email, "Secret123").subscribe();
        await(() -> !PreferenceConstant.getUserToken().isEmpty());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.avatar).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, nextStarted(home)).setup().get();

        profile.findViewById(R.id.nickname_part).performClick();
        ChangeNickNameActivity change = Robolectric.buildActivity(ChangeNickNameActivity.class, nextStarted(profile)).setup().get();
        Ui.type(change, R.id.name, "Annie");
        change.findViewById(R.id.save).performClick();
        await(change::isFinishing);
        assertEquals("Annie", ann.nickName);

        // Camera and media permissions are granted before the avatar row is tapped, so no
        // permission request stops the flow.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        profile.findViewById(R.id.avatar_part).performClick();
        idle(10);
        // The action sheet is found by its "actionSheet" tag, and its take-picture row is clicked
        // by its text.
        DialogFragment sheet = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("actionSheet");
        Ui.click(sheet.getDialog().getWindow().getDecorView(), profile.getString(R.string.string_take_pic));
        idle(10);
        // The camera is started for a result, and its EXTRA_OUTPUT Uri goes through the app's
        // FileProvider authority.
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galdarix.uhome.haiergoodairabroad.fileprovider", photo.getAuthority());
        // A 200 by 200 PNG is written as camera.png in the external cache dir before the result
        // arrives; that is the file the app goes on to upload.
        try (FileOutputStream out = new FileOutputStream(new File(profile.getExternalCacheDir(), "camera.png"))) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A null data Intent is enough, since the photo was requested into EXTRA_OUTPUT.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        // The avatar URL is set on the account only once the upload completes, and CloudServer
        // must then hold a resource at it.
        await(() -> !ann.avatarUrl.isEmpty());
        assertNotNull(CloudServer.state().resource(ann.avatarUrl));

        home.findViewById(R.id.left_icon).performClick();   // the drawer, as it opens, shows both
        TextView name = home.findViewById(R.id.name);
        ImageView avatar = home.findViewById(R.id.avatar);
        // Glide fades the image in with a TransitionDrawable, so a GlideDrawable as its second
        // layer marks a finished load.
        await(() -> "Annie".contentEquals(name.getText()) && avatar.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) avatar.getDrawable()).getDrawable(1) instanceof GlideDrawable);
        // The drawer fetched the image from the resource path, the part of the URL from
        // /resources/ onward.
        assertTrue(CloudServer.state().requests().contains("GET " + ann.avatarUrl.substring(ann.avatarUrl.indexOf("/resources/"))));
    }

    @Test
    public void aNicknameShorterThan3OrLongerThan10IsRefused() {
        CloudServer.reset();
        ChangeNickNameActivity change = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        // Two and eleven letters fall just outside the 3 to 10 range the test name states.
        for (String refused : new String[]{"Al", "Alexandrina"}) {
            Ui.type(change, R.id.name, refused);
            change.findViewById(R.id.save).performClick();
            idle(10);
            assertEquals(change.getString(R.string.string_nickname_error), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(CloudServer.state().requests().contains("POST /openapi/v1/users/update"));
        Ui.type(change, R.id.name, "");
        // An empty name disables save instead of showing the toast.
        assertFalse(change.findViewById(R.id.save).isEnabled());
    }
}
