/*
 * Runs the S3 and DynamoDB wrappers from TestSupport under Robolectric and checks how each one
 * reports failure. One test downloads an object that no test uploads and expects the completion
 * callback to deliver a single false. The other scans a table that does not exist and expects the
 * returned task to carry an error.
 */
package com.zenlario.hochzeit_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.zenlario.hochzeit_android.CONTROLLER.AWSRessources;
import com.zenlario.hochzeit_android.FRAMEWORK.ObjectProvider.ObjectProviderContext;
import com.zenlario.hochzeit_android.MODEL.AWSPhotoEntry;

import de.selvavel.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MPaginatedObjectDownloadOutput;
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.DataProviderContext;
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.MTask;
import de.zenlario.hochzeit_android.FRAMEWORK.DataProvider.RequestType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class AWSControllersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFailedTransferIsReportedOnce() throws Exception {
        File file = new File(app.getCacheDir(), "lost.jpg");
        // A copy-on-write list, because the callback may run on another thread while the test
        // thread reads the list.
        List<Boolean> answers = new CopyOnWriteArrayList<>();

        TestSupport.s3().downloadObject(new ObjectProviderContext(AWSRessources.Companion.getThumbnailBucketName(), "lost.jpg", file, null),
                success -> {
                    answers.add(success);
                    return Unit.INSTANCE;
                });
        TestSupport.waitUntil(() -> !answers.isEmpty());
        // After the first answer the test waits one more second, so that a late second callback
        // would reach the list before the assert runs.
        long settled = System.currentTimeMillis() + 1000;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > settled);

        assertEquals(List.of(false), answers);
    }

    @Test
    public void aScanThatFailsAnswersWithAnError() {
        MTask<MPaginatedObjectDownloadOutput> task = TestSupport.await(done -> TestSupport.dynamoDB()
                .fetch(new DataProviderContext(AWSPhotoEntry.class, RequestType.scan), "no-such-table", done));

        assertNotNull(task.getError());
    }
}
