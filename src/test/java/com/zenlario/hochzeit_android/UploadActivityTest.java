/*
 * Runs UploadActivity under Robolectric with two JPEG photos and their thumbnails, passed as path
 * lists in the intent, and waits until every upload row reports progress 100. It then moves the
 * activity through pause, stop, restart, start and resume, and checks that the list keeps its
 * adapter and one item decoration. Last, it checks the photo table for each photo's entry with the
 * uploader name given to TestSupport.introDoneAs. It also downloads each photo and thumbnail from
 * their buckets and compares their lengths with the local files.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources;
import com.zenlario.hochzeit_android.DAGGER.App;
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry;
import com.zenlario.hochzeit_android.VIEW.Activity.UploadActivity;
import com.zenlario.hochzeit_android.VIEW.Adapter.PhotoUploadCellAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Triple;

@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

    @Test
    public void uploadsEachPhotoWithItsEntryAndThumbnailToFullProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the app's Dagger graph on the Robolectric application before the activity is
        // built.
        new App().setupDagger(app);
        TestSupport.introDoneAs("Dora Upload");
        File pictures = app.getExternalFilesDir("Pictures");
        List<File> photos = Arrays.asList(TestSupport.jpeg(pictures, "Dora_1.jpg"), TestSupport.jpeg(pictures, "Dora_2.jpg"));
        List<File> thumbnails = Arrays.asList(TestSupport.jpeg(pictures, "Dora_1_thumbnail.jpg"),
                TestSupport.jpeg(pictures, "Dora_2_thumbnail.jpg"));
        // Photos and thumbnails pair by list index: the loop below checks photo i against
        // thumbnail i.
        Intent intent = new Intent(app, UploadActivity.class)
                .putStringArrayListExtra("FullImagePaths", paths(photos))
                .putStringArrayListExtra("ThumbnailPaths", paths(thumbnails));

        ActivityController<UploadActivity> screen = Robolectric.buildActivity(UploadActivity.class, intent).setup();
        RecyclerView list = screen.get().findViewById(R.id.activity_upload_recyclerview);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The cast holds only while the list's adapter is a PhotoUploadCellAdapter; each row's
        // third value is read as upload progress.
        List<Triple<String, String, Integer>> rows = ((PhotoUploadCellAdapter) adapter).getData();
        // If the row list were empty, allMatch would be true at once.
        TestSupport.waitUntil(() -> rows.stream().allMatch(row -> row.getThird() == 100));

        // Coming back to the screen shows the finished uploads and starts none again.
        screen.pause().stop().restart().start().resume();
        assertSame(adapter, list.getAdapter());
        // A count above 1 would mean the resume added the decoration again.
        assertEquals(1, list.getItemDecorationCount());

        List<AWSPhotoEntry> entries = TestSupport.scan(AWSPhotoEntry.class, AWSRessources.Companion.getPhotoTableName());
        for (int i = 0; i < 2; i++) {
            String name = photos.get(i).getName();
            assertTrue(name, entries.stream().anyMatch(entry -> entry.getFilename().equals(name)
                    && entry.getUploaderName().equals("Dora Upload")));
            // Each download writes to this same cache file, and its length is checked right after.
            File copy = new File(app.getCacheDir(), "copy.jpg");
            assertTrue(TestSupport.download(AWSRessources.Companion.getPhotoBucketName(), name, copy));
            // Only lengths are compared, not contents.
            assertEquals(photos.get(i).length(), copy.length());
            assertTrue(TestSupport.download(AWSRessources.Companion.getThumbnailBucketName(), thumbnails.get(i).getName(), copy));
            assertEquals(thumbnails.get(i).length(), copy.length());
        }
    }

    /**
     * Keeps the files' order and returns an ArrayList, which putStringArrayListExtra requires.
     */
    private static ArrayList<String> paths(List<File> files) {
        ArrayList<String> paths = new ArrayList<>();
        files.forEach(file -> paths.add(file.getPath()));
        return paths;
    }
}
