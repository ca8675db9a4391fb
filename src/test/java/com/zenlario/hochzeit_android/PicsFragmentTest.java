/*
 * Drives the photo tab of the main screen through Robolectric. Each test stores a finished intro
 * in shared preferences, builds the main screen through the launch activity and moves the pager to
 * page index 3. It then acts on the upload button, the photo grid or its search bar there. Upload
 * tests check which alert appears, or which UploadActivity intent is started with which image path
 * extras. Grid tests first send photos through the app's own uploader and deleter, then wait for
 * the grid adapter to fill. The activity field is set by openFotosTab and read by tapUpload and
 * takePhoto, so openFotosTab must run before them.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import com.mancj.materialsearchbar.MaterialSearchBar;
import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources;
import com.zenlario.hochzeit_android.CONTROLLER.AppConfigController;
import com.zenlario.hochzeit_android.CONTROLLER.PhotoDeleter;
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry;
import com.zenlario.hochzeit_android.MODEL.ConstantsKt;
import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.PicsDetailActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.UploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicsFragmentTest {

    /**
     * Application of the running test; its cache and files folders hold the JPEGs the tests write
     * and the files the grid downloads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Main screen of the current test; null until openFotosTab assigns it.
     */
    private ContainerActivity activity;

    /**
     * Builds a fresh main screen through the launch flow and moves its pager to page index 3,
     * where the grid, search bar and upload button are then looked up.
     */
    private void openFotosTab() {
        activity = TestSupport.mainScreen();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(3);
    }

    /**
     * Which dialog follows the click depends on the config, preferences and network state set up
     * before it.
     */
    private void tapUpload() {
        activity.findViewById(R.id.sendPicsButton).performClick();
    }

    @Test
    public void uploadDisabledByTheConfigShowsItsAlert() {
        TestSupport.introDoneAs("Emil Foto");
        openFotosTab();
        // Set after the screen is built and before the tap, so the tap reads the disabled flag
        // from the config instance the controller hands out.
        AppConfigController.Companion.getInstance().getConfig().setPhotoUploadEnabled(false);

        tapUpload();

        assertEquals("Hochladen deaktiviert", TestSupport.latestDialogTitle());
    }

    @Test
    public void uploadOnlyOnWlanWithoutWlanShowsTheWlanAlert() {
        TestSupport.introDoneAs("Emil Foto");
        // Stores true under the upload-enabled key, the same key the settings screen's WLAN-only
        // upload switch turns on.
        app.getSharedPreferences(ConstantsKt.getPrefsFilename(), Context.MODE_PRIVATE).edit()
                .putBoolean(ConstantsKt.getUploadEnabledKey(), true).commit();
        // With that preference on and Wi-Fi reported disconnected, the tap shows the
        // mobile-network alert instead of the upload choice.
        TestSupport.wifiOff();
        openFotosTab();

        tapUpload();

        assertEquals("Upload in mobilem Netz deaktiviert.", TestSupport.latestDialogTitle());
    }

    @Test
    public void twoImagesFromTheGalleryAreScaledAndHandedToTheUpload() throws Exception {
        TestSupport.introDoneAs("Emil Foto");
        openFotosTab();
        // With no config or network restriction set, the tap opens the upload choice dialog, whose
        // neutral button leads to the gallery.
        tapUpload();
        assertEquals("Foto Hochladen", TestSupport.latestDialogTitle());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the work the click posted, so the gallery request is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Kept so the result below is delivered for this exact request.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        Uri first = Uri.fromFile(TestSupport.jpeg(app.getCacheDir(), "gallery_1.jpg"));
        // Two images in the clip data; the assertions below expect one full image and one
        // thumbnail for each clip item.
        ClipData clip = ClipData.newRawUri("Fotos", first);
        clip.addItem(new ClipData.Item(Uri.fromFile(TestSupport.jpeg(app.getCacheDir(), "gallery_2.jpg"))));
        picked.setClipData(clip);
        // Pickers also name the first image in data.
        picked.setData(first);
        // The upload intent is read right after this with no waitUntil, so scaling both files and
        // starting UploadActivity happen while the result is handled.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, picked);

        Intent upload = TestSupport.nextStarted(activity);
        assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
        List<String> photos = upload.getStringArrayListExtra("FullImagePaths");
        List<String> thumbnails = upload.getStringArrayListExtra("ThumbnailPaths");
        assertEquals(2, photos.size());
        assertEquals(2, thumbnails.size());
        // Distinct paths show that each picked image became its own scaled file.
        assertNotEquals(photos.get(0), photos.get(1));
        for (int i = 0; i < 2; i++) {
            assertTrue(new File(photos.get(i)).length() > 0);
            // The same _thumbnail.jpg suffix that TestSupport.uploadPhoto gives its thumbnails.
            assertTrue(thumbnails.get(i).endsWith("_thumbnail.jpg"));
            assertTrue(new File(thumbnails.get(i)).length() > 0);
        }
    }

    @Test
    public void theGridShowsTheUndeletedPhotosFiltersByUploaderAndOpensTheTappedOne() throws Exception {
        AWSPhotoEntry kept = TestSupport.uploadPhoto("Frieda Grid", "frieda_kept");
        AWSPhotoEntry other = TestSupport.uploadPhoto("Gustav Grid", "gustav_other");
        AWSPhotoEntry deleted = TestSupport.uploadPhoto("Frieda Grid", "frieda_deleted");
        // Local copies of the photo and its thumbnail are written to the files folder, as after a
        // download, so the delete runs with local files present.
        TestSupport.jpeg(app.getFilesDir(), deleted.getFilename());
        TestSupport.jpeg(app.getFilesDir(), deleted.getThumbnailFilename());
        PhotoDeleter deleter = new PhotoDeleter(app, TestSupport.dynamoDB(), TestSupport.s3());
        // await idles the main looper until the deleter's completion reports; a false answer fails
        // the test before the grid is opened.
        assertTrue(TestSupport.<Boolean>await(done -> deleter.deleteImage(deleted, done)));
        // uploadPhoto leaves each uploader's name stored, so the signed-in name is set again here
        // after all uploads.
        TestSupport.introDoneAs("Frieda Grid");

        openFotosTab();
        GridView grid = activity.findViewById(R.id.picsGridView);
        // The grid fills asynchronously, so the test polls until at least one cell exists;
        // waitUntil gives up after 30 seconds.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Loading the grid wrote the kept entry's thumbnail into the files folder.
        assertTrue(new File(app.getFilesDir(), kept.getThumbnailFilename()).exists());

        // Taps the last cell; the detail intent must carry that same index and a filename list as
        // long as the adapter.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, 0);
        Intent all = TestSupport.nextStarted(activity);
        assertEquals(PicsDetailActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(last, all.getIntExtra("index", -1));
        List<String> shown = all.getStringArrayListExtra("listOfFilenames");
        assertEquals(grid.getAdapter().getCount(), shown.size());
        assertTrue(shown.contains(kept.getFilename()) && shown.contains(other.getFilename()));
        // The deleted photo was uploaded like the others, yet it is not in the list the grid hands
        // on.
        assertFalse(shown.contains(deleted.getFilename()));

        MaterialSearchBar search = activity.findViewById(R.id.picsSearchBar);
        // A lower-case part of the other uploader's name is enough for the filter to leave exactly
        // that uploader's one photo.
        search.setText("gustav");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count is read with no waiting, so submitting the search narrows the adapter at once.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent found = TestSupport.nextStarted(activity);
        // After filtering, the detail intent holds only the filtered filenames and their uploader
        // names, with index 0 counted within that list.
        assertEquals(List.of(other.getFilename()), found.getStringArrayListExtra("listOfFilenames"));
        assertEquals(List.of("Gustav Grid"), found.getStringArrayListExtra("listOfUploaderNames"));
        assertEquals(0, found.getIntExtra("index", -1));
    }

    /**
     * Taps upload, then the dialog's positive button, which asks for a camera capture, and returns
     * that request so a result can be sent for it. Needs openFotosTab first and an activity
     * registered for ACTION_IMAGE_CAPTURE.
     */
    private Intent takePhoto() {
        tapUpload();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aCancelledCaptureIsDroppedAndTheNextCaptureIsUploaded() throws Exception {
        TestSupport.introDoneAs("Emil Foto");
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the capture intent has something to
        // resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        openFotosTab();

        // The first capture is cancelled; the test then expects the upload list to hold only the
        // second capture's file.
        shadowOf(activity).receiveResult(takePhoto(), Activity.RESULT_CANCELED, null);
        Intent capture = takePhoto();
        // The fragment picks the output location. The JPEG is written into the app's external
        // Pictures folder under that URI's last segment, so the file is where the fragment looks.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = TestSupport.jpeg(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent upload = TestSupport.nextStarted(activity);
        // A single path, the second capture's, shows that the cancelled capture left nothing
        // behind.
        assertEquals(List.of(photo.getPath()), upload.getStringArrayListExtra("FullImagePaths"));
    }

    @Test
    public void aPhotoWhoseThumbnailIsMissingIsLeftOutAndTheGridStillLoads() throws Exception {
        AWSPhotoEntry whole = TestSupport.uploadPhoto("Frieda Grid", "frieda_whole");
        // Built by hand and saved only to the table, so neither its photo nor its thumbnail exists
        // in storage.
        AWSPhotoEntry broken = TestSupport.photoEntry("Frieda Grid", "frieda_broken.jpg", "frieda_broken_thumbnail.jpg");
        assertTrue(TestSupport.<Boolean>await(done -> TestSupport.dynamoDB().save(broken, AWSRessources.Companion.getPhotoTableName(), done)));

        openFotosTab();
        GridView grid = activity.findViewById(R.id.picsGridView);
        // The grid still gets cells even though one entry's thumbnail cannot be fetched.
        TestSupport.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        // Tapping the first cell hands on the full list, which must hold the whole photo and not
        // the broken one.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        List<String> shown = TestSupport.nextStarted(activity).getStringArrayListExtra("listOfFilenames");
        assertTrue(shown.contains(whole.getFilename()));
        assertFalse(shown.contains(broken.getFilename()));
    }

    @Test
    public void turningThePhoneOnTheFotosTabLoadsTheGridAgain() throws Exception {
        TestSupport.uploadPhoto("Frieda Grid", "frieda_turned");
        TestSupport.introDoneAs("Frieda Grid");
        // Built through Robolectric.buildActivity instead of mainScreen so the ActivityController
        // is kept for recreate.
        ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class, TestSupport.launchApp()).setup();
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(3);

        // Destroys and rebuilds the activity as a configuration change does; the new instance's
        // views are read through screen.get().
        screen.recreate();

        // How many photos the new grid shows depends on whether the old screen's downloads of the
        // same files are still running; the grid itself must come.
        GridView grid = screen.get().findViewById(R.id.picsGridView);
        // Only the adapter's presence is checked; waitUntil fails after 30 seconds if the rebuilt
        // grid never gets one.
        TestSupport.waitUntil(() -> grid.getAdapter() != null);
    }
}
