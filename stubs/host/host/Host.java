// The host's part for the start and the tests (Robolectric stands for the device): external
// storage in a real folder, StatFs figures of that folder's file system for the root and data
// directories, the storage permission granted and the media-store stand-in registered. settle()
// waits for the app's background work and runs what it hands to the main thread.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Host {

    public static void prepare(File folder) {
        ShadowEnvironment.setExternalStorageDirectory(folder.toPath());
        int blocks = (int) (folder.getTotalSpace() / ShadowStatFs.BLOCK_SIZE);
        int free = (int) (folder.getFreeSpace() / ShadowStatFs.BLOCK_SIZE);
        int available = (int) (folder.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getRootDirectory(), blocks, free, available);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, free, available);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Waits for the AsyncTasks queued so far, then runs the main thread's due work; three rounds,
     * for work that the main thread queues in turn.
     */
    public static void settle() throws InterruptedException {
        for (int round = 0; round < 3; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
