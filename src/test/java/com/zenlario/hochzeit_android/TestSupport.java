package com.zenlario.hochzeit_android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources;
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext;

import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSCognitoController;
import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSS3Controller;

import org.json.JSONObject;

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
