/*
 * Checks the main tabbed screen under Robolectric: which tabs it builds from the loaded config,
 * which dialog or next screen it opens in a given state, and how the menu and a double tap react.
 * Each test first runs the launch through TestSupport, so the config controller holds the seeded
 * config. Any config edit has to come between that launch and the building of the activity.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.zenlario.hochzeit_android.CONTROLLER.AppConfigController;
import com.zenlario.hochzeit_android.MODEL.AppConfig;
import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.Intro.IntroExplanationActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.Intro.IntroNameActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.Settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    /**
     * Reads the tab titles in order, so that a test can compare the whole tab set in one assert.
     */
    private static String[] tabs(ContainerActivity activity) {
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        String[] titles = new String[tabLayout.getTabCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tabLayout.getTabAt(i).getText().toString();
        }
        return titles;
    }

    /** The main screen after the launch, with the config changed as given before it opens. */
    private static ContainerActivity mainScreenWith(java.util.function.Consumer<AppConfig> change) {
        // The launch comes first because it loads the config; the change is then made on the
        // config it leaves in the controller, and its returned intent is used to build the screen.
        android.content.Intent intent = TestSupport.launchApp();
        change.accept(AppConfigController.Companion.getInstance().getConfig());
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTabsOfTheSeededConfigWithoutDialogs() {
        TestSupport.introDoneAs("Anna Maria");

        ContainerActivity activity = TestSupport.mainScreen();

        // Four tabs with the seeded config, with the music tab at index 2, which the double-tap
        // test and the music tests select.
        assertArrayEquals(new String[] {"Infos", "Zeitplan", "Musik", "Fotos"}, tabs(activity));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(TestSupport.nextStarted(activity));
    }

    @Test
    public void leavesOutTheMusicTabWhenTheConfigDisablesMusicWishes() {
        TestSupport.introDoneAs("Anna Maria");

        ContainerActivity activity = mainScreenWith(config -> config.setSendMusicWishEnabled(false));

        assertArrayEquals(new String[] {"Infos", "Zeitplan", "Fotos"}, tabs(activity));
    }

    @Test
    public void aNewerAppVersionInTheConfigShowsTheUpdateDialog() {
        TestSupport.introDoneAs("Anna Maria");

        // A current version of 1.1 in the config counts as newer than the app under test, so the
        // update dialog appears.
        mainScreenWith(config -> config.setCurrentAppVersion("1.1"));

        assertEquals("Update verfügbar", TestSupport.latestDialogTitle());
    }

    @Test
    public void withoutAStoredNameTheNameScreenOpens() {
        // An empty name counts as no stored name.
        TestSupport.introDoneAs("");

        ContainerActivity activity = TestSupport.mainScreen();

        assertEquals(IntroNameActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theSettingsMenuItemOpensSettings() {
        TestSupport.introDoneAs("Anna Maria");
        ContainerActivity activity = TestSupport.mainScreen();

        shadowOf(activity).clickMenuItem(R.id.action_settings);

        assertEquals(SettingsActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aDoubleTapOnThePagerShowsTheIntroAgain() {
        TestSupport.introDoneAs("Anna Maria");
        ContainerActivity activity = TestSupport.mainScreen();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // On the Musik tab below its button, where no list takes the touches first
        pager.setCurrentItem(2, false);
        float x = pager.getWidth() / 2f;
        // Five pixels above the pager's bottom edge: still inside the pager, but below the tab's
        // content.
        float y = pager.getHeight() - 5;

        // Two taps, each 50 ms long, with the second starting 150 ms after the first. That is well
        // within GestureDetector's double-tap timeout, and each gesture's events share one down
        // time, as MotionEvent expects.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(IntroExplanationActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void theFirstStartShowsTheIntroAndClosesTheMainScreen() {
        // No introDoneAs call here, so the stored state is that of a first start.
        ContainerActivity activity = TestSupport.mainScreen();

        assertEquals(IntroExplanationActivity.class.getName(), TestSupport.nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
