/*
 * Walks the three intro screens under Robolectric: explanation, access code and name. Each test
 * builds one screen on its own, fills its field, presses the "Weiter" button, and checks either
 * the activity that was started next or the dialog shown instead. The last test also checks that a
 * valid name is written to shared preferences together with the flag that ends the first start.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zenlario.hochzeit_android.MODEL.ConstantsKt;
import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.Intro.IntroAuthenticationActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.Intro.IntroExplanationActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.Intro.IntroNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private static void next(Activity activity) {
        // Finds the button by its visible label, so changing that text breaks every test in this
        // class.
        TestSupport.withText(activity.getWindow().getDecorView(), "Weiter").performClick();
    }

    private static String started(Activity activity) {
        return TestSupport.nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void theExplanationLeadsToTheAccessCode() {
        IntroExplanationActivity activity = Robolectric.setupActivity(IntroExplanationActivity.class);

        next(activity);

        assertEquals(IntroAuthenticationActivity.class.getName(), started(activity));
        // The explanation screen finishes itself after starting the next one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongAccessCodeShowsTheDialogAndStays() {
        IntroAuthenticationActivity activity = Robolectric.setupActivity(IntroAuthenticationActivity.class);
        ((EditText) activity.findViewById(R.id.intro_authentication_editText)).setText("falsch");

        next(activity);

        assertEquals("Falsche Eingabe", TestSupport.latestDialogTitle());
        assertNull(TestSupport.nextStarted(activity));
        // The failed attempt is also logged under the "Answers" tag together with the wrong input,
        // and the test matches that message exactly.
        assertTrue(ShadowLog.getLogsForTag("Answers").stream()
                .anyMatch(log -> log.msg.equals("Authentication {Success=false, Wrong password=falsch}")));
    }

    @Test
    public void theRightAccessCodeLeadsToTheNameScreen() {
        IntroAuthenticationActivity activity = Robolectric.setupActivity(IntroAuthenticationActivity.class);
        ((EditText) activity.findViewById(R.id.intro_authentication_editText)).setText("ACCESS_CODE_PLACEHOLDER");

        next(activity);

        assertEquals(IntroNameActivity.class.getName(), started(activity));
    }

    @Test
    public void namesTheRuleRejectsShowTheDialog() {
        IntroNameActivity activity = Robolectric.setupActivity(IntroNameActivity.class);
        // One field is reused for three names, and each must be refused: a single word, one
        // containing a digit, and an empty one. The name also serves as the assert message, so a
        // failure shows which input got through.
        for (String name : new String[] {"Anna", "Anna M4ria", ""}) {
            ((EditText) activity.findViewById(R.id.intro_name_editText)).setText(name);

            next(activity);

            assertEquals(name, "Gib bitte deinen Namen ein.", TestSupport.latestDialogTitle());
            assertNull(name, TestSupport.nextStarted(activity));
        }
    }

    @Test
    public void aGoodNameIsStoredAndTheMainScreenOpens() {
        IntroNameActivity activity = Robolectric.setupActivity(IntroNameActivity.class);
        ((EditText) activity.findViewById(R.id.intro_name_editText)).setText("Anna Maria");

        next(activity);

        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ConstantsKt.getPrefsFilename(), Context.MODE_PRIVATE);
        assertEquals("Anna Maria", prefs.getString("username", null));
        // The default passed here is true, so a missing key would fail the assert rather than pass
        // it.
        assertFalse(prefs.getBoolean("firstStart", true));
        assertEquals(ContainerActivity.class.getName(), started(activity));
    }
}
