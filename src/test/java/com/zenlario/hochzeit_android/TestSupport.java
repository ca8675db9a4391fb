package com.zenlario.hochzeit_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources;
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext;
import com.zenlario.hochzeit_android.MODEL.ConstantsKt;
import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.LaunchActivity;

import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSCognitoController;
import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSS3Controller;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/** Helpers for tests that run the app against the AWS stand-ins of stubs/aws. */
final class TestSupport {
    private TestSupport() {
    }

    /** Lets the main looper run what the SDK and background work post, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app as Android does and returns the intent of the screen it moves on to. */
    static Intent launchApp() {
        ShadowActivity launch = shadowOf(Robolectric.setupActivity(LaunchActivity.class));
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = launch.getNextStartedActivity()) != null);
        return next[0];
    }

    /** The main screen as the launch opens it. */
    static ContainerActivity mainScreen() {
        return Robolectric.buildActivity(ContainerActivity.class, launchApp()).setup().get();
    }

    /** Stores what the intro stores when a guest finished it under that name. */
    static void introDoneAs(String username) {
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantsKt.getPrefsFilename(), Context.MODE_PRIVATE)
                .edit().putString("username", username).putBoolean("firstStart", false).commit();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title != null ? title.getText().toString() : shadowOf((android.app.AlertDialog) dialog).getTitle().toString();
    }

    static String latestDialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Lays a list out tall enough that every row has a view. */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The first view below root that shows that text. */
    static <T extends TextView> T withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static JSONObject seededConfig() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/aws/seed/hochzeit-production-appconfig.json")), StandardCharsets.UTF_8));
    }

    /** Puts a config file into the config bucket through the app's own S3 controller. */
    static void uploadConfig(Context context, JSONObject config) throws Exception {
        AWSCognitoController cognito = new AWSCognitoController();
        cognito.configure(context);
        AWSS3Controller s3 = new AWSS3Controller();
        s3.configure(cognito, context);
        File file = new File(context.getCacheDir(), "upload-config.json");
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        AtomicReference<Boolean> result = new AtomicReference<>();
        ObjectProviderContext upload = new ObjectProviderContext(AWSRessources.Companion.getConfigBucketName(),
                AWSRessources.Companion.getConfigFilename(), file, (key, percent) -> Unit.INSTANCE);
        s3.uploadObject(upload, success -> {
            result.set(success);
            return Unit.INSTANCE;
        });
        waitUntil(() -> result.get() != null);
        if (!result.get()) {
            throw new AssertionError("Config upload failed");
        }
    }
}
