/*
 * Checks the launch sequence under Robolectric: sign-in, config load, and the choice between the
 * main screen and a message screen. TestSupport.launchApp runs the launch and returns the intent
 * it started, and each test inspects that intent. In the offline cases the active network is
 * dropped, so the launch reads a config file kept in the app's files directory, or the built-in
 * defaults when there is none. The version tests write that file directly to set the version
 * gates.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zenlario.hochzeit_android.CONTROLLER.AppConfigController;
import com.zenlario.hochzeit_android.MODEL.AppConfig;
import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.MessageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void goOffline() {
        // A null active network makes the connectivity manager report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void signsInLoadsTheConfigAndOpensTheMainScreen() {
        Intent next = TestSupport.launchApp();

        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppConfigController.Companion.getInstance().getConfig().getPhotoUploadEnabled());
    }

    @Test
    public void aConfigThatForbidsTheStartShowsItsMessage() throws Exception {
        JSONObject closed = TestSupport.seededConfig()
                .put("allowToStart", false)
                .put("startBouncerTitle", "Geschlossen")
                .put("startBouncerMessage", "Heute nicht");
        // The uploaded config is shared with other tests, so the finally block restores the seeded
        // one even when an assert fails.
        TestSupport.uploadConfig(app, closed);
        try {
            Intent next = TestSupport.launchApp();

            assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Geschlossen", next.getStringExtra("title"));
            assertEquals("Heute nicht", next.getStringExtra("message"));
        } finally {
            TestSupport.uploadConfig(app, TestSupport.seededConfig());
        }
    }

    @Test
    public void offlineWithoutAConfigFileTheBuiltInDefaultsLetTheAppStart() {
        goOffline();

        Intent next = TestSupport.launchApp();

        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        AppConfig config = AppConfigController.Companion.getInstance().getConfig();
        // The defaults carry an offline bouncer title but still let the app start, with music
        // wishes left on.
        assertEquals("Keine Internetverbindung vorhanden", config.getStartBouncerTitle());
        assertTrue(config.getSendMusicWishEnabled());
    }

    @Test
    public void offlineTheKeptConfigFileIsUsedAndItsMinimumVersionGateApplies() throws Exception {
        JSONObject kept = TestSupport.seededConfig().put("minSupportedAppVersion", "2.0");
        // The same file name the launch reads when offline; a minimum of 2.0 lies above the
        // version of the app under test, so the update-required message is shown instead of the
        // main screen.
        Files.write(new File(app.getFilesDir(), "hochzeit-production-appconfig.json").toPath(),
                kept.toString().getBytes(StandardCharsets.UTF_8));
        goOffline();

        Intent next = TestSupport.launchApp();

        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Update erforderlich", next.getStringExtra("title"));
    }

    @Test
    public void versionsCompareAsNumbersSoTenIsAboveNine() throws Exception {
        // The app reports 10.0 against a minimum and current of 9.0. As text, "10.0" sorts before
        // "9.0" and would trigger the version checks; as numbers, 10 is above 9, so neither the
        // message screen nor the update dialog appears.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "10.0";
        JSONObject kept = TestSupport.seededConfig().put("minSupportedAppVersion", "9.0").put("currentAppVersion", "9.0");
        Files.write(new File(app.getFilesDir(), "hochzeit-production-appconfig.json").toPath(),
                kept.toString().getBytes(StandardCharsets.UTF_8));
        goOffline();
        TestSupport.introDoneAs("Anna Maria");

        Intent next = TestSupport.launchApp();

        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built here because the update dialog would appear there, not during
        // the launch.
        Robolectric.buildActivity(ContainerActivity.class, next).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
