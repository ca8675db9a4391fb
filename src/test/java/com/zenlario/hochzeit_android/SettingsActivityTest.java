/*
 * Checks the settings list against shared preferences and started intents. Before each test the
 * dependency graph is set up and a finished intro is stored. Each test then opens SettingsActivity
 * and lays its RecyclerView out tall, so every row is bound and can be found by its visible text.
 * Switch taps are read back from preferences. The delete row is checked through the files folder,
 * the preferences and the result dialog, and the mail and credits rows through the next started
 * intent.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;

import com.zenlario.hochzeit_android.DAGGER.App;
import com.zenlario.hochzeit_android.MODEL.ConstantsKt;
import com.zenlario.hochzeit_android.VIEW.Activity.Settings.CreditsActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.Settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app and TestSupport.introDoneAs use; values written with
     * commit are visible here at once.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(ConstantsKt.getPrefsFilename(), Context.MODE_PRIVATE);
    private SettingsActivity activity;
    /**
     * The settings RecyclerView, assigned by open after layout.
     */
    private RecyclerView list;

    @Before
    public void openSettings() {
        // Sets up the app's dependency graph on the test application before any activity is built.
        new App().setupDagger(app);
        TestSupport.introDoneAs("Anna Maria");
    }

    /**
     * Runs the activity through create, start and resume, then lays out the list 20000 pixels tall
     * so withText can find every row.
     */
    private SettingsActivity open() {
        activity = Robolectric.setupActivity(SettingsActivity.class);
        list = TestSupport.laidOut(activity.findViewById(R.id.activity_settings_recyclerview));
        return activity;
    }

    /** The row that shows the text: a tap goes to the row, as a guest's finger would. */
    private View row(String text) {
        View view = TestSupport.withText(list, text);
        // Fails with the searched text as its message when no view shows it.
        assertNotNull(text, view);
        return list.findContainingItemView(view);
    }

    /**
     * Taps the delete row, confirms with the positive button and runs the posted work so the
     * result dialog is showing when the caller reads it.
     */
    private void deleteLocalData() {
        row("Lokale Dateien löschen").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheSignedInName() {
        open();

        assertNotNull(TestSupport.withText(list, "Angemeldet als Anna Maria"));
    }

    @Test
    public void eachSwitchStoresItsStateAtOnce() {
        open();

        ((Switch) TestSupport.withText(list, "Fotos nur in WLAN runterladen")).performClick();
        // One tap turns the download key on and leaves the upload key off, so each switch writes
        // only its own key.
        assertTrue(prefs.getBoolean(ConstantsKt.getDownloadEnabledKey(), false));
        assertFalse(prefs.getBoolean(ConstantsKt.getUploadEnabledKey(), false));

        ((Switch) TestSupport.withText(list, "Fotos nur in WLAN hochladen")).performClick();
        assertTrue(prefs.getBoolean(ConstantsKt.getUploadEnabledKey(), false));

        // On a phone-sized list, rows scrolled away and back are bound again and keep their states.
        TestSupport.laidOut(list, 100);
        list.scrollBy(0, 20000);
        list.scrollBy(0, -20000);
        assertTrue(prefs.getBoolean(ConstantsKt.getDownloadEnabledKey(), false));
        assertTrue(prefs.getBoolean(ConstantsKt.getUploadEnabledKey(), false));
    }

    @Test
    public void deletingWithoutDownloadedPhotosSaysThereAreNone() {
        open();

        deleteLocalData();

        assertEquals("Keine Fotos runtergeladen.", TestSupport.latestDialogTitle());
    }

    @Test
    public void deletingRemovesTheDownloadedPhotosAndCountsThem() throws Exception {
        File one = new File(app.getFilesDir(), "one.jpg");
        File two = new File(app.getFilesDir(), "two.jpg");
        // Two empty files in the files folder, named in the stored photo filename set, so the
        // delete has two photos to remove and to count.
        assertTrue(one.createNewFile() && two.createNewFile());
        prefs.edit().putStringSet(ConstantsKt.getPhotoFilenamesKey(), new HashSet<>(Arrays.asList("one.jpg", "two.jpg"))).commit();
        open();

        deleteLocalData();

        assertFalse(one.exists() || two.exists());
        // The filename set key is removed, not left as an empty set.
        assertFalse(prefs.contains(ConstantsKt.getPhotoFilenamesKey()));
        assertEquals("Alle Fotos wurden erfolgreich gelöscht.", TestSupport.latestDialogTitle());
        assertEquals("Es wurden 2 Fotos gelöscht.", TestSupport.latestDialogMessage());
    }

    @Test
    public void reportingAProblemOffersAMailWithTheSubject() {
        open();

        row("Problem melden").performClick();

        Intent chooser = TestSupport.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent itself in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Hochzeits-App Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theCreditsRowOpensTheCredits() {
        open();

        row("Verwendete Grafiken").performClick();

        assertEquals(CreditsActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }
}
