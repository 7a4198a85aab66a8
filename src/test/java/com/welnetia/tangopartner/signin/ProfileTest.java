/*
 * Tests the sign-up profile screen and the photo gallery editor against the ApiStandIn server,
 * checking each edit both in UserPref and on the server. BasicProfileActivity saves name, birth
 * date, gender, city and chips as they change, and refuses an under-18 birth date. Its first photo
 * pick asks for the media permission, and a picked gallery photo completes the profile, opening a
 * dialog that leads home. EditProfileActivity adds photos through the multi-image picker or the
 * camera and deletes them from its list. The Gallery content provider, registered under the media
 * authority, stands in for the device's media store. It shares one static path with the tests,
 * which set it before a pick.
 */
package com.welnetia.tangopartner.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetia.tangopartner.AppHost;
import com.welnetia.tangopartner.R;
import com.welnetia.tangopartner.activity.BasicProfileActivity;
import com.welnetia.tangopartner.activity.EditProfileActivity;
import com.welnetia.tangopartner.activity.HomeActivity;
import com.welnetia.tangopartner.helper.UserPref;
import com.welnetia.tangopartner.model.ProfileDataModal;
import com.welnetia.tangopartner.networkServices.APIExecutor;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Calendar;

import io.paperdb.Paper;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The test application, shared by the preferences and the API client.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads back the preferences the screens write, so each saved field can be checked locally.
     */
    private final UserPref pref = new UserPref(app);

    /**
     * Fetches the signed-in user's profile from the server synchronously with execute, giving the
     * server's view of what the screen saved.
     */
    private ProfileDataModal backendProfile() throws Exception {
        return APIExecutor.getClient(app).getProfileData().execute().body().getProfileDataModals();
    }

    /** A photo on the device, in the Pictures folder. */
    private static File photo(String name) throws Exception {
        // The file goes in the public Pictures folder, where both the picker and the Gallery
        // provider look for it.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // The Pictures folder may not exist yet in the test environment, and ImageIO cannot write
        // into a missing folder.
        file.getParentFile().mkdirs();
        // ImageIO writes a 40 by 30 black JPEG, so the file is a real decodable image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The device's media provider: the picked image's file; an inserted image is stored as a new file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so tests set the path
         * here before a pick.
         */
        static String path;
        /**
         * Whatever URI is asked for, this opens the file at path in the requested mode.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        }
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row whose DATA column is path, the column used to turn a media
         * URI into a file path.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Sets path to shot.jpg in Pictures, so later opens and queries point at that file, then
         * returns the given URI with id 8 appended.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shot.jpg").getPath();
            return Uri.withAppendedPath(uri, "8");
        }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Depth-first search that returns the view itself if it matches, otherwise the first match
     * among its descendants in child order, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Opens the birth date dialog, sets its DatePicker, confirms, then waits until the dialog has
     * closed.
     */
    private static void pickBirthDate(BasicProfileActivity screen, Calendar date) {
        screen.findViewById(R.id.dob_et).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), DatePicker.class)
                .updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idleUntil(() -> !dialog.isShowing());
    }

    @Test
    public void basicProfileSavesFieldsRefusesUnder18AndCompleteProfileLeadsHome() throws Exception {
        AppHost.freshStart();
        BasicProfileActivity screen = Robolectric.buildActivity(BasicProfileActivity.class,
                AppHost.signIn("Nina Paz", "nina@tango.test")).setup().get();

        ((EditText) screen.findViewById(R.id.name_et)).setText("Nina Tanguera");
        // The name is saved as it is typed, with no save button, so the test waits for the
        // preference to change.
        AppHost.idleUntil(() -> "Nina Tanguera".equals(pref.getDisplayName()));
        assertEquals("Nina Tanguera", backendProfile().getDisplay_name());

        Calendar young = Calendar.getInstance();
        // Seventeen years back from today is under 18, so the date is refused with a snackbar.
        young.add(Calendar.YEAR, -17);
        pickBirthDate(screen, young);
        assertEquals("You must be over 18 years...",
                ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());
        Calendar adult = Calendar.getInstance();
        // Calendar.MAY is month 4, and the saved form shows it as 5 with no zero padding.
        adult.set(1990, Calendar.MAY, 5);
        pickBirthDate(screen, adult);
        AppHost.idleUntil(() -> "5-5-1990".equals(pref.getDob()));
        assertEquals("5-5-1990", backendProfile().getDob());

        screen.findViewById(R.id.female_radio_btn).performClick();
        // Choosing female also sets the looking-for preference to male.
        AppHost.idleUntil(() -> "female".equals(pref.getGender()) && "male".equals(pref.getLookingFor()));
        ((EditText) screen.findViewById(R.id.home_city_et)).setText("Rosario");
        AppHost.idleUntil(() -> "Rosario".equals(pref.getHomeCity()));
        assertEquals("female", backendProfile().getGender());
        assertEquals("male", backendProfile().getLookingfor());

        screen.findViewById(R.id.prefrences_pf_rl).performClick();
        RecyclerView chips = screen.findViewById(R.id.searching_partner_rv);
        // Measuring and laying out the RecyclerView makes it create its child rows, so
        // getChildAt(0) exists.
        chips.measure(0, 0);
        chips.layout(0, 0, 1000, 1000);
        chips.getChildAt(0).findViewById(R.id.main_item_fl).performClick();
        // The chosen chip is saved as a list in the Paper book under this key.
        AppHost.idleUntil(() -> Arrays.asList("Milonga").equals(Paper.book().read("selected_searchingPartner")));

        // the first pick asks the system for the photos permission
        screen.findViewById(R.id.add_pic_rl).performClick();
        // The first option of the photo chooser dialog is the gallery.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // On the first pick the permission is not yet granted, so the screen requests it instead
        // of opening the gallery.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        // a photo from the gallery completes the profile
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String path = photo("nina.jpg").getAbsolutePath();
        // The URI's media authority is the one Gallery is registered under at the next step, so
        // resolving it reaches this provider.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "media");
        screen.findViewById(R.id.add_pic_rl).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Hands the picked URI back as the result of the gallery intent the screen started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // The completion dialog appears once the photo has uploaded and the profile is complete.
        AppHost.idleUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("DialogFragment") != null);
        assertNotNull(backendProfile().getImage());
        // After the upload, the stored profile picture is a web address rather than the local
        // file.
        assertTrue(pref.getUserProfile().startsWith("http"));

        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DialogFragment"))
                .getView().findViewById(R.id.find_partner_btn).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The from extra is compared with the spelling the screen puts in it.
        assertEquals("dailogfragment", home.getStringExtra("from"));
        // The user status switches to old once the profile is complete.
        assertEquals("old", pref.getUserStatus());
        assertTrue(screen.isFinishing());
    }

    /** Ana's photos screen, showing her one seeded photo. */
    private EditProfileActivity anasPhotos() throws Exception {
        // Each photo test starts from Ana's freshly seeded account, which has one gallery photo.
        AppHost.freshStart();
        AppHost.signIn("Ana Lopez", "ana@tango.test");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                new Intent(app, EditProfileActivity.class).putExtra("from", "profile")).setup().get();
        RecyclerView gallery = edit.findViewById(R.id.gallery_rv);
        // The adapter is set only after the gallery loads, so both the null check and the count
        // are needed.
        AppHost.idleUntil(() -> gallery.getAdapter() != null && gallery.getAdapter().getItemCount() == 1);
        return edit;
    }

    @Test
    public void photosAddedFromPickerAndDeleted() throws Exception {
        EditProfileActivity edit = anasPhotos();
        RecyclerView gallery = edit.findViewById(R.id.gallery_rv);

        // a picker that comes back without its results adds nothing and opens again
        edit.findViewById(R.id.floating_action_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_rl).performClick();
        // An OK result with no picked images carries nothing to upload.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent());

        // Puts a photo in Pictures for the picker to list.
        photo("milonga.jpg");
        edit.findViewById(R.id.floating_action_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_rl).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // Runs the library's picker with the exact intent the editor started.
        ImagesSelectorActivity picker = Robolectric.buildActivity(ImagesSelectorActivity.class, pick).setup().get();
        android.widget.ListView list = find(picker.getWindow().getDecorView(), android.widget.ListView.class);
        list.setItemChecked(0, true);
        // Clicks the first Button in the picker's tree to confirm the checked image.
        find(picker.getWindow().getDecorView(), android.widget.Button.class).performClick();
        // Passes the picker's result code and intent back as the editor's activity result.
        shadowOf(edit).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppHost.idleUntil(() -> gallery.getAdapter().getItemCount() == 2);
        assertEquals(2, backendProfile().getProfileGalleryModals().size());

        // Saves the id of the photo that should survive, so the delete can be checked against the
        // server.
        String kept = backendProfile().getProfileGalleryModals().get(1).getId();
        gallery.measure(0, 0);
        gallery.layout(0, 0, 1000, 1000);
        // Deletes the first photo, the one Ana already had.
        gallery.getChildAt(0).findViewById(R.id.close_fl).performClick();
        AppHost.idleUntil(() -> gallery.getAdapter().getItemCount() == 1);
        assertEquals("Image deleted successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backendProfile().getProfileGalleryModals().size());
        // The photo left on the server is the newly added one.
        assertEquals(kept, backendProfile().getProfileGalleryModals().get(0).getId());
    }

    @Test
    public void cameraShotIsStoredInMediaStoreUploadedAndShown() throws Exception {
        EditProfileActivity edit = anasPhotos();
        RecyclerView gallery = edit.findViewById(R.id.gallery_rv);

        // The camera flow stores its shot through the media provider, so Gallery is registered
        // before any capture.
        Robolectric.setupContentProvider(Gallery.class, "media");
        // a camera result without a picture uploads nothing
        edit.findViewById(R.id.floating_action_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_rl).performClick();
        // A result whose extras hold no data bitmap has no picture to upload.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("size", 0));
        assertEquals(1, backendProfile().getProfileGalleryModals().size());

        edit.findViewById(R.id.floating_action_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_rl).performClick();
        Intent shoot = shadowOf(edit).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        shadowOf(edit).receiveResult(shoot, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)));
        AppHost.idleUntil(() -> gallery.getAdapter().getItemCount() == 2);
        assertEquals(2, backendProfile().getProfileGalleryModals().size());
        // The add-photo chooser dialog has closed after the upload.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
