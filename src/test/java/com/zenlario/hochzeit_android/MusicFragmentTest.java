/*
 * Checks the music tab, whose three text fields are sent as one wish item, kept in shared
 * preferences and filled back in when the tab opens again. The tab is reached by building the main
 * screen and moving the pager to index 2. The second test checks that the result toast still
 * appears when the screen is destroyed before the upload answers.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources;
import com.zenlario.hochzeit_android.MODEL.AWSMusicWish;
import com.zenlario.hochzeit_android.MODEL.ConstantsKt;
import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    /**
     * The three input fields, in the order the wish item stores them as wishOne, wishTwo and
     * wishThree.
     */
    private static final int[] FIELDS = {R.id.musicEditText_1, R.id.musicEditText_2, R.id.musicEditText_3};

    private static ContainerActivity musicTab() {
        ContainerActivity activity = TestSupport.mainScreen();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        return activity;
    }

    @Test
    public void sendingKeepsTheWishesSavesThemAndTheyComeBack() {
        TestSupport.introDoneAs("Clara Musik");
        ContainerActivity activity = musicTab();
        String[] wishes = {"Atemlos", "September", "Hey Jude"};
        for (int i = 0; i < 3; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(wishes[i]);
        }

        activity.findViewById(R.id.sendMusicWishesButton).performClick();
        // The upload answers asynchronously, so the test waits for a toast before reading it.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Hochladen war erfolgreich.", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ConstantsKt.getPrefsFilename(), Context.MODE_PRIVATE);
        assertEquals("Hey Jude", prefs.getString("musicWish3", null));
        // The item is found by a scan rather than by key, because its id ends in upload seconds
        // the test cannot know.
        assertTrue(TestSupport.scan(AWSMusicWish.class, AWSRessources.Companion.getMusicTableName()).stream()
                .anyMatch(wish -> wish.getName().equals("Clara Musik") && wish.getId().startsWith("Clara Musik ")
                        && "Atemlos".equals(wish.getWishOne()) && "September".equals(wish.getWishTwo())
                        && "Hey Jude".equals(wish.getWishThree())));

        // A fresh main screen fills the fields from the saved preferences, so each must hold what
        // was sent.
        ContainerActivity again = musicTab();
        for (int i = 0; i < 3; i++) {
            assertEquals(wishes[i], ((EditText) again.findViewById(FIELDS[i])).getText().toString());
        }
    }

    @Test
    public void theResultIsToldAlsoWhenTheScreenIsGoneBeforeTheAnswer() {
        TestSupport.introDoneAs("Clara Musik");
        ActivityController<ContainerActivity> screen = Robolectric.buildActivity(ContainerActivity.class, TestSupport.launchApp()).setup();
        ((ViewPager) screen.get().findViewById(R.id.viewPager)).setCurrentItem(2);

        screen.get().findViewById(R.id.sendMusicWishesButton).performClick();
        // The activity is torn down right after the click, before the asynchronous answer arrives;
        // the toast must still appear, so the result path cannot depend on the destroyed screen.
        screen.pause().stop().destroy();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Hochladen war erfolgreich.", ShadowToast.getTextOfLatestToast());
    }
}
