/*
 * Checks the main screen: the internal-storage summary, and the background walk that fills in
 * category sizes and file counts. It also checks the tiles and menu entries that start other
 * screens. Sizes come from a walk over storage whose results sit in static fields of MainActivity
 * and are kept in default shared preferences. The next start can therefore show the kept values
 * before its own walk ends. The walk is checked for counting each file once, even when it is
 * started again or the screen is recreated mid-walk.
 */
package storage.analyzer.everjustapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import host.Host;

public class MainScreenTest extends AppTestBase {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void storageOverviewComesFromStatFs() throws Exception {
        MainActivity main = startMain();
        StatFs data = new StatFs(Environment.getDataDirectory().getPath());
        // Total and free bytes are recomputed the same way the screen should, from the data
        // directory's block count, available blocks and block size.
        long total = data.getBlockCountLong() * data.getBlockSizeLong();
        long free = data.getAvailableBlocksLong() * data.getBlockSizeLong();
        assertEquals(MainActivity.Size_Converter(total), text(main, R.id.txt_total_internal_storage));
        assertEquals(MainActivity.Size_Converter(free), text(main, R.id.txt_free_internal_storage));
        assertEquals(MainActivity.Size_Converter(total - free), text(main, R.id.txt_used_internal_storage));
        // The percent uses whole megabytes: both used and total are divided by 1048576 with long
        // division before scaling. For example, 10 MB total with 4 MB free gives 6 * 100.0 / 10 =
        // "60.00%".
        assertEquals(String.format("%.2f%%", (total - free) / 1048576 * 100.0 / (total / 1048576)),
                text(main, R.id.txt_internal_per));
    }

    @Test
    public void walkFillsCategorySizesAndKeepsThemForTheNextStart() throws Exception {
        file("DCIM/a.jpg", 1536);
        file("DCIM/b.png", 512);
        file("Movies/c.mp4", 3 * 1048576);
        file("Music/d.mp3", 2048);
        file("Docs/e.pdf", 100);
        file("f.apk", 10);
        MainActivity main = startMain();
        // Pictures total 1536 + 512 = 2048 bytes, which shows as "(2 KB)". Video is 3 MB and music
        // is 2048 bytes.
        assertEquals("(2 KB)", text(main, R.id.category_picture_size));
        assertEquals("(3 MB)", text(main, R.id.category_video_size));
        assertEquals("(2 KB)", text(main, R.id.category_music_size));
        assertEquals(1, MainActivity.temp_total_doc);
        assertEquals(1, MainActivity.temp_total_apk);
        // The document size is also kept in shared preferences under DOC_SIZE.
        assertEquals("100 B", PreferenceManager.getDefaultSharedPreferences(main).getString("DOC_SIZE", null));

        // The next start shows the kept values before its walk has ended.
        file("DCIM/g.jpg", 1048576);
        MainActivity next = Robolectric.buildActivity(MainActivity.class).create().get();
        // The new activity is only created, not settled, so it still shows the kept picture size
        // from the last walk.
        assertEquals("(2 KB)", text(next, R.id.category_picture_size));
        Host.settle();
        // After its walk, the new 1048576-byte image brings pictures to 1050624 bytes, which is
        // expected as "(1 MB)".
        assertEquals("(1 MB)", text(next, R.id.category_picture_size));
    }

    @Test
    public void walkCountsOnlyKnownExtensionsAndNeverDoubles() throws Exception {
        file("a.JPG", 100);
        file("b.jpg.txt", 200);
        file("c", 300);
        MainActivity main = startMain();
        // a.JPG does not count as an image, so the walk's extension match is case-sensitive.
        // b.jpg.txt counts as a 200-byte document by its last extension, and "c" counts nowhere.
        assertEquals(0, MainActivity.Image_Size);
        assertEquals(200, MainActivity.Document_Size);
        MainActivity.Get_All_File_Count_N_Size();
        Host.settle();
        // A second walk started by hand leaves the totals at 200, not 400.
        assertEquals(200, MainActivity.Document_Size);
        assertEquals(1, MainActivity.temp_total_doc);
        assertEquals("(0)", text(main, R.id.category_picture_size));

        // A screen recreated while a walk still runs walks again, from zero.
        CountDownLatch walking = busy();
        // Recreating the screen while the first walk is held must not add the second walk's sizes
        // on top of the first.
        Robolectric.buildActivity(MainActivity.class).setup().recreate();
        walking.countDown();
        Host.settle();
        assertEquals(200, MainActivity.Document_Size);
    }

    @Test
    public void sizeConverterUnits() {
        assertEquals("0", MainActivity.Size_Converter(0));
        assertEquals("1.5 KB", MainActivity.Size_Converter(1536));
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.lin_filemanager).performClick();
        assertEquals(storage.analyzer.everjustapps.storage.Storage_Activity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the file manager sets App.Internal_Click.
        assertTrue(App.Internal_Click);
        int[] tiles = {R.id.lin_image, R.id.lin_video, R.id.lin_music, R.id.lin_more};
        // The more tile expects position 0. That also matches an intent with no "pos" extra,
        // because 0 is the default read below.
        int[] positions = {0, 1, 2, 0};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(All_View_Activity.class.getName(), intent.getComponent().getClassName());
            assertEquals(positions[i], intent.getIntExtra("pos", 0));
        }
        main.findViewById(R.id.lin_bigfile).performClick();
        assertEquals(BigFile_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.lin_extension).performClick();
        assertEquals(Top_Extension_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensScreensAndSharesWhenOnline() throws Exception {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.change_consent));
        assertEquals(ChangeConsent_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.privacy));
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.contact));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Contact wraps a message/rfc822 send intent in a chooser.
        assertEquals("message/rfc822", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the app's own package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=storage.analyzer.everjustapps"));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void shareAndRateOfflineShowNoConnection() throws Exception {
        MainActivity main = startMain();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes share and rate behave as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (int item : new int[]{R.id.share, R.id.rate}) {
            ShadowToast.reset();
            main.onOptionsItemSelected(new RoboMenuItem(item));
            assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
            // Offline, no activity is started, only the toast is shown.
            assertEquals(null, shadowOf(main).getNextStartedActivity());
        }
    }
}
