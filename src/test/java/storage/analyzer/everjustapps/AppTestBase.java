/*
 * Gives app tests a fresh external storage folder per test, helpers to create files, and a way to
 * launch MainActivity and follow the screens it starts. Screens run as Robolectric controllers,
 * and after each launch Host.settle runs. busy and waitUntil let a test hold background tasks back
 * and then poll for a result.
 */
package storage.analyzer.everjustapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import host.Host;

/**
 * Each test gets its own external storage folder, with the host's part done, and starts the app
 * as the manifest's launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    protected File storage;
    private ActivityController<? extends Activity> screen;

    @Before
    public void prepareHost() {
        storage = temp.getRoot();
        Host.prepare(storage);
    }

    /**
     * Writes a file of the given size under external storage, modified at the given time.
     */
    protected File file(String path, int size, long modified) throws IOException {
        File file = new File(storage, path);
        // Makes any missing parent folders, so a path like "Music/a/b.mp3" works on an empty
        // storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The contents are zero bytes, and the length equals the requested size.
            out.write(new byte[size]);
        }
        // This is set after writing, because writing would otherwise update the modification time.
        file.setLastModified(modified);
        return file;
    }

    protected File file(String path, int size) throws IOException {
        return file(path, size, System.currentTimeMillis());
    }

    protected MainActivity startMain() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Host.settle();
        return main;
    }

    /**
     * Clicks the view with the given id and starts the screen that the click asked for.
     */
    protected <T extends Activity> T open(Activity from, int id, Class<T> screen) throws InterruptedException {
        from.findViewById(id).performClick();
        return start(from, screen);
    }

    protected <T extends Activity> T start(Activity from, Class<T> screen) throws InterruptedException {
        // Takes the oldest unconsumed started intent, so each open or start call must match one
        // click or launch, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails the test when the click started a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Kept so that leave can run the lifecycle to destroyed; only the last screen is
        // remembered.
        this.screen = controller;
        Host.settle();
        return controller.get();
    }

    /**
     * Leaves the screen that start() opened last.
     */
    protected void leave() {
        // Must follow a start call, because before one the field is null.
        screen.pause().stop().destroy();
    }

    /**
     * Holds the app's background tasks back, as a long walk of the storage would, until the
     * returned latch is counted down.
     */
    protected static CountDownLatch busy() {
        CountDownLatch release = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in order, so every task queued after this one
        // waits until the latch is released; a test that never counts down leaves them waiting.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return release;
    }

    /**
     * Installs an app that views files of the given type.
     */
    protected static void viewer(String type) throws Exception {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW, type);
        // Implicit view intents resolve only to activities with the DEFAULT category, so without
        // it the viewer would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times, 20 ms apart, for about four seconds in all, settling the host
        // each time before the final assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            Host.settle();
        }
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }
}
