/*
 * Gathers the helpers the Robolectric tests share. They drive the main looper until a condition
 * holds, start the app through its launch activity and write the intro preferences. Others read
 * dialogs, find views by text and call the app's own S3 and DynamoDB controllers synchronously.
 * Calls that report through a Kotlin completion become return values through await, which polls
 * through waitUntil, so every blocking helper runs posted main-looper work on the calling thread
 * while it waits. Files from jpeg and entries from photoEntry follow the naming the tests check,
 * with a _thumbnail.jpg suffix for thumbnails.
 */
package com.zenlario.hochzeit_android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources;
import com.zenlario.hochzeit_android.CONTROLLER.PhotoUploader;
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext;
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry;
import com.zenlario.hochzeit_android.MODEL.ConstantsKt;
import com.zenlario.hochzeit_android.VIEW.Activity.ContainerActivity;
import com.zenlario.hochzeit_android.VIEW.Activity.LaunchActivity;

import de.selvavel.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MPaginatedObjectDownloadOutput;
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderContext;
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MTask;
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.RequestType;
import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSCognitoController;
import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSDynamoDBController;
import de.zenlario.hochzeit_android.FRAMEWORK_AWS.AWSS3Controller;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Helpers for tests that run the app against the AWS stand-ins of stubs/aws. */
final class TestSupport {
    /**
     * Not instantiable; every member is static.
     */
    private TestSupport() {
    }

    /** Lets the main looper run what the SDK and background work post, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // Polling gives up after 30 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            // Runs every task posted to the main looper before each check, so completions posted
            // there from background threads get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                // Sleeps 20 ms between rounds so background threads can make progress before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the app as Android does and returns the intent of the screen it moves on to. */
    static Intent launchApp() {
        // setupActivity runs create, start and resume; the launch screen may start its successor
        // only later, so the intent is polled for.
        ShadowActivity launch = shadowOf(Robolectric.setupActivity(LaunchActivity.class));
        Intent[] next = new Intent[1];
        // Assigned inside the condition because getNextStartedActivity removes the intent from the
        // queue; a second call would not return it again.
        waitUntil(() -> (next[0] = launch.getNextStartedActivity()) != null);
        return next[0];
    }

    /** The main screen as the launch opens it. */
    static ContainerActivity mainScreen() {
        // The main screen gets the launch screen's own intent, extras included, and is taken
        // through create, start and resume.
        return Robolectric.buildActivity(ContainerActivity.class, launchApp()).setup().get();
    }

    /** Stores what the intro stores when a guest finished it under that name. */
    static void introDoneAs(String username) {
        // commit writes synchronously, so the name and the cleared first-start flag are stored
        // before any screen built afterwards reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences(ConstantsKt.getPrefsFilename(), Context.MODE_PRIVATE)
                .edit().putString("username", username).putBoolean("firstStart", false).commit();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The appcompat title view is checked first; for a platform AlertDialog it is absent, and
        // the title comes from the Robolectric shadow.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title != null ? title.getText().toString() : shadowOf((android.app.AlertDialog) dialog).getTitle().toString();
    }

    static String latestDialogMessage() {
        // Throws a NullPointerException if the latest dialog has no message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Lays a list out tall enough that every row has a view. */
    static RecyclerView laidOut(RecyclerView list) {
        // A 20000-pixel height binds a view for every row of the lists these tests open.
        return laidOut(list, 20000);
    }

    /** Lays a list out at that height, phone-wide. */
    static RecyclerView laidOut(RecyclerView list, int height) {
        // Both specs are EXACTLY, so the list is 1080 pixels wide and the given height regardless
        // of its layout params.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    /** The first view below root that shows that text. */
    static <T extends TextView> T withText(View root, String text) {
        // Depth-first, the view itself before its children in order; the match is on the full
        // text, exact and case-sensitive.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // The cast is not checked here; a view that is not the caller's T fails with
            // ClassCastException where the result is assigned.
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        // For a view that is not a ViewGroup the loop condition fails at once, so such views
        // return null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static JSONObject seededConfig() throws Exception {
        // Reads the seed config file as UTF-8, with the path resolved against the directory the
        // tests run in.
        return new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/aws/seed/hochzeit-production-appconfig.json")), StandardCharsets.UTF_8));
    }

    private static AWSCognitoController cognito() {
        // A new controller on each call, configured with the application.
        AWSCognitoController cognito = new AWSCognitoController();
        cognito.configure(RuntimeEnvironment.getApplication());
        return cognito;
    }

    /** The app's own S3 controller, wired as App.setupDagger wires it. */
    static AWSS3Controller s3() {
        // Each call builds and configures its own controller instead of sharing one.
        AWSS3Controller s3 = new AWSS3Controller();
        s3.configure(cognito(), RuntimeEnvironment.getApplication());
        return s3;
    }

    /** The app's own DynamoDB controller, wired as App.setupDagger wires it. */
    static AWSDynamoDBController dynamoDB() {
        AWSDynamoDBController dynamoDB = new AWSDynamoDBController();
        dynamoDB.configure(cognito());
        return dynamoDB;
    }

    /** Runs one of the app's calls that report through a completion and waits for its answer. */
    static <T> T await(Consumer<Function1<T, Unit>> call) {
        // compareAndSet keeps the first answer, so a later call of the completion cannot overwrite
        // it.
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(value -> {
            result.compareAndSet(null, value);
            return Unit.INSTANCE;
        });
        // Waits for a non-null value; a completion that passes null leaves this to time out after
        // 30 seconds.
        waitUntil(() -> result.get() != null);
        return result.get();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> scan(Class<T> type, String table) {
        // Scans the table through the app's DynamoDB controller and waits for the task.
        MTask<MPaginatedObjectDownloadOutput> task = await(done ->
                dynamoDB().fetch(new DataProviderContext(type, RequestType.scan), table, done));
        // Double cast through List<?> because the items list has no generic link to T; the element
        // type is not checked.
        return (List<T>) (List<?>) task.getResult().getItems();
    }

    static boolean download(String bucket, String key, File into) {
        // Passes null where uploadConfig passes a progress callback.
        return await(done -> s3().downloadObject(new ObjectProviderContext(bucket, key, into, null), done));
    }

    /** Puts a config file into the config bucket through the app's own S3 controller. */
    static void uploadConfig(Context context, JSONObject config) throws Exception {
        // The controller uploads from a file, so the JSON is written into the cache folder first.
        File file = new File(context.getCacheDir(), "upload-config.json");
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        ObjectProviderContext upload = new ObjectProviderContext(AWSRessources.Companion.getConfigBucketName(),
                AWSRessources.Companion.getConfigFilename(), file, (key, percent) -> Unit.INSTANCE);
        // A false completion fails the calling test.
        if (!TestSupport.<Boolean>await(done -> s3().uploadObject(upload, done))) {
            throw new AssertionError("Config upload failed");
        }
    }

    static void wifiOff() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces only the Wi-Fi network info with a disconnected one; other network types keep
        // theirs.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** A small JPEG file. */
    static File jpeg(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A new 40 by 30 bitmap compressed at quality 90 gives a small file that is not empty,
            // which is what the upload test's length checks need.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Uploads a photo as that guest through the app's PhotoUploader, from the cache folder. */
    static AWSPhotoEntry uploadPhoto(String uploader, String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stored first so the upload is made under this guest's name; the name stays stored after
        // the helper returns.
        introDoneAs(uploader);
        File photo = jpeg(context.getCacheDir(), name + ".jpg");
        File thumbnail = jpeg(context.getCacheDir(), name + "_thumbnail.jpg");
        PhotoUploader photoUploader = new PhotoUploader(context, dynamoDB(), s3());
        if (!TestSupport.<Boolean>await(done -> photoUploader.upload(photo.getPath(), thumbnail.getPath(), done))) {
            throw new AssertionError("Photo upload failed");
        }
        // The returned entry is rebuilt from the same names rather than read back from the table,
        // so it has no upload time.
        return photoEntry(uploader, photo.getName(), thumbnail.getName());
    }

    /** A photo table entry as PhotoUploader builds it, without the upload time. */
    static AWSPhotoEntry photoEntry(String uploader, String filename, String thumbnailFilename) {
        AWSPhotoEntry entry = new AWSPhotoEntry();
        entry.setFilename(filename);
        entry.setBucketName(AWSRessources.Companion.getPhotoBucketName());
        entry.setThumbnailFilename(thumbnailFilename);
        entry.setThumbnailBucketName(AWSRessources.Companion.getThumbnailBucketName());
        entry.setUploaderName(uploader);
        return entry;
    }
}
