package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.LaunchActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.MessageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static Intent launch() {
        LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        Intent[] next = new Intent[1];
        TestSupport.waitUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void signsInLoadsTheConfigAndOpensTheMainScreen() {
        Intent next = launch();

        assertEquals(ContainerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aConfigThatForbidsTheStartShowsItsMessage() throws Exception {
        JSONObject closed = TestSupport.seededConfig()
                .put("allowToStart", false)
                .put("startBouncerTitle", "Geschlossen")
                .put("startBouncerMessage", "Heute nicht");
        TestSupport.uploadConfig(RuntimeEnvironment.getApplication(), closed);
        try {
            Intent next = launch();

            assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Geschlossen", next.getStringExtra("title"));
            assertEquals("Heute nicht", next.getStringExtra("message"));
        } finally {
            TestSupport.uploadConfig(RuntimeEnvironment.getApplication(), TestSupport.seededConfig());
        }
    }
}
