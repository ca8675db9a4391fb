/*
 * Exercises the full-screen photo viewer under Robolectric, using photos that TestSupport uploads
 * first. The intent carries parallel lists of file names, thumbnail names and uploaders, the first
 * photo's two bucket names, and the start index. A photo counts as downloaded once its file name
 * appears in the string set stored under the photo-filenames key, which waitForPhoto polls. The
 * "more" dialog names the uploader and offers saving (positive button) and deleting (neutral
 * button). The tests check the resulting dialogs, local files, the deleted-photo table and the S3
 * objects.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources;
import com.zenlario.hochzeit_android.DAGGER.App;
import com.zenlario.hochzeit_android.MODEL.AWSDeletedPhotoEntry;
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry;
import com.zenlario.hochzeit_android.MODEL.ConstantsKt;
import com.zenlario.hochzeit_android.VIEW.Activity.PicsDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicsDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(ConstantsKt.getPrefsFilename(), Context.MODE_PRIVATE);
    private PicsDetailActivity activity;

    @Before
    public void wire() {
        // The dependency wiring is set up on the test application before each test, so the
        // activity built in open can get its dependencies.
        new App().setupDagger(app);
    }

    /** Opens the detail screen as the Fotos tab does, signed in as the given guest. */
    private void open(String guest, int index, AWSPhotoEntry... photos) {
        TestSupport.introDoneAs(guest);
        // The three lists stay parallel: index i of each belongs to the i-th photo, and the index
        // extra points into them.
        ArrayList<String> filenames = new ArrayList<>();
        ArrayList<String> thumbnails = new ArrayList<>();
        ArrayList<String> uploaders = new ArrayList<>();
        for (AWSPhotoEntry photo : photos) {
            filenames.add(photo.getFilename());
            thumbnails.add(photo.getThumbnailFilename());
            uploaders.add(photo.getUploaderName());
        }
        Intent intent = new Intent(app, PicsDetailActivity.class)
                .putExtra("listOfFilenames", filenames)
                .putExtra("listOfThumbnailFilenames", thumbnails)
                .putExtra("listOfUploaderNames", uploaders)
                .putExtra("foldername", photos[0].getBucketName())
                .putExtra("thumbnailFoldername", photos[0].getThumbnailBucketName())
                .putExtra("index", index);
        activity = Robolectric.buildActivity(PicsDetailActivity.class, intent).setup().get();
    }

    private File local(String filename) {
        return new File(app.getFilesDir(), filename);
    }

    private void waitForPhoto(AWSPhotoEntry photo) {
        // An empty set serves as the default, so polling before any download finds no match
        // instead of failing on null.
        TestSupport.waitUntil(() -> prefs.getStringSet(ConstantsKt.getPhotoFilenamesKey(), new java.util.HashSet<>())
                .contains(photo.getFilename()));
    }

    private void tap(String button) {
        TestSupport.withText(activity.getWindow().getDecorView(), button).performClick();
    }

    /** The uploader that the "more" dialog names for the photo shown. */
    private String shownUploader() {
        shadowOf(activity).clickMenuItem(R.id.action_more);
        // The dialog is dismissed after reading, so the next menu click opens a fresh one.
        String message = TestSupport.latestDialogMessage();
        ShadowDialog.getLatestDialog().dismiss();
        return message;
    }

    /** Taps one of the "more" dialog's buttons for the photo shown. */
    private void chooseMore(int button) {
        shadowOf(activity).clickMenuItem(R.id.action_more);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs pending main-thread work, so the button's effects have finished before the test
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhotoNotOnDiskIsDownloadedShownAndRemembered() throws Exception {
        AWSPhotoEntry photo = TestSupport.uploadPhoto("Hanna Detail", "hanna_shown");

        open("Hanna Detail", 0, photo);
        waitForPhoto(photo);

        assertTrue(local(photo.getFilename()).length() > 0);
        assertNotNull(((ImageView) activity.findViewById(R.id.pics_detail_imageView)).getDrawable());
    }

    @Test
    public void nextAndPreviousMoveWithinTheListAndStopAtItsEnds() throws Exception {
        AWSPhotoEntry first = TestSupport.uploadPhoto("Hanna Detail", "hanna_first");
        AWSPhotoEntry second = TestSupport.uploadPhoto("Ida Detail", "ida_second");
        open("Hanna Detail", 0, first, second);
        waitForPhoto(first);

        // At index 0, Zurück keeps the first photo shown; at the last index, Weiter likewise stays
        // on the second photo.
        tap("Zurück");
        assertEquals("Aufgenommen von Hanna Detail", shownUploader());
        tap("Weiter");
        waitForPhoto(second);
        assertEquals("Aufgenommen von Ida Detail", shownUploader());
        tap("Weiter");
        assertEquals("Aufgenommen von Ida Detail", shownUploader());
        tap("Zurück");
        assertEquals("Aufgenommen von Hanna Detail", shownUploader());
    }

    @Test
    public void savingToThePhoneWithThePermissionStoresTheShownPhoto() throws Exception {
        AWSPhotoEntry photo = TestSupport.uploadPhoto("Hanna Detail", "hanna_saved");
        // The storage permission is granted up front, so saving goes straight to the success
        // dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("Hanna Detail", 0, photo);
        waitForPhoto(photo);

        chooseMore(AlertDialog.BUTTON_POSITIVE);

        assertEquals("Bild gespeichert", TestSupport.latestDialogTitle());
    }

    @Test
    public void deletingOnesOwnPhotoRemovesItEverywhere() throws Exception {
        AWSPhotoEntry photo = TestSupport.uploadPhoto("Hanna Detail", "hanna_deleted");
        // A local thumbnail file is created here so the test can check that deleting also removes
        // it.
        TestSupport.jpeg(app.getFilesDir(), photo.getThumbnailFilename());
        open("Hanna Detail", 0, photo);
        waitForPhoto(photo);

        chooseMore(AlertDialog.BUTTON_NEUTRAL);
        // Deletion runs asynchronously; the local full image disappearing marks that it has
        // finished.
        TestSupport.waitUntil(() -> !local(photo.getFilename()).exists());

        assertEquals("Löschen war erforlgreich", TestSupport.latestDialogTitle());
        assertFalse(local(photo.getThumbnailFilename()).exists());
        List<AWSDeletedPhotoEntry> deleted = TestSupport.scan(AWSDeletedPhotoEntry.class,
                AWSRessources.Companion.getDeletedPhotoTableName());
        assertTrue(deleted.stream().anyMatch(entry -> entry.getFilename().equals(photo.getFilename())
                && entry.getThumbnailFilname().equals(photo.getThumbnailFilename())));
        File copy = new File(app.getCacheDir(), "copy.jpg");
        // Both S3 objects must be gone, so downloading either one fails.
        assertFalse(TestSupport.download(photo.getBucketName(), photo.getFilename(), copy));
        assertFalse(TestSupport.download(photo.getThumbnailBucketName(), photo.getThumbnailFilename(), copy));
    }

    @Test
    public void deletingAnotherGuestsPhotoIsNotAllowed() throws Exception {
        AWSPhotoEntry photo = TestSupport.uploadPhoto("Ida Detail", "ida_kept");
        // The viewer is opened as a different guest from the uploader, so the delete must be
        // refused and nothing removed.
        open("Hanna Detail", 0, photo);
        waitForPhoto(photo);

        chooseMore(AlertDialog.BUTTON_NEUTRAL);

        assertEquals("Löschen nicht erlaubt", TestSupport.latestDialogTitle());
        assertTrue(local(photo.getFilename()).exists());
        assertTrue(TestSupport.download(photo.getBucketName(), photo.getFilename(), new File(app.getCacheDir(), "copy.jpg")));
        assertFalse(TestSupport.scan(AWSDeletedPhotoEntry.class, AWSRessources.Companion.getDeletedPhotoTableName())
                .stream().anyMatch(entry -> entry.getFilename().equals(photo.getFilename())));
    }

    @Test
    public void downloadOnlyOnWlanWithoutWlanAsksFirst() throws Exception {
        AWSPhotoEntry photo = TestSupport.uploadPhoto("Hanna Detail", "hanna_wlan");
        // The flag under the download key is set to true and Wi-Fi is turned off; in that state
        // the viewer shows the mobile-network dialog and writes no file.
        prefs.edit().putBoolean(ConstantsKt.getDownloadEnabledKey(), true).commit();
        TestSupport.wifiOff();

        open("Hanna Detail", 0, photo);

        assertEquals("Download in mobilem Netz deaktiviert.", TestSupport.latestDialogTitle());
        assertFalse(local(photo.getFilename()).exists());
    }
}
