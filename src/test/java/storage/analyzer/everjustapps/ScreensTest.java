/*
 * Robolectric tests that drive the app's screens from the main activity: the big-file list, the
 * extension summary, the consent choice and the privacy policy page. Each test creates files or
 * picks menu items through AppTestBase helpers, then checks the views, dialogs, toasts and started
 * intents that result. press() clicks a button on the latest dialog and then runs the main looper,
 * so whatever the click posts has happened before the next assertion.
 */
package storage.analyzer.everjustapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class ScreensTest extends AppTestBase {

    /**
     * The view is cast to TextView, so an id that names another kind of view fails the test with a
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * It always acts on the most recent dialog, so calls must come after that dialog is shown.
     * Idling the main looper lets the work the click posts finish before the caller goes on.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bigFilesLargestFirstAndDelete() throws Exception {
        // The sizes are 1, 2 and 4 MiB in different folders. The list must show them largest first
        // whatever their depth, and 4 * 1048576 bytes must read "4 MB".
        file("small.bin", 1048576);
        File big = file("Movies/big.mkv", 4 * 1048576);
        file("Docs/middle.pdf", 2 * 1048576);
        BigFile_Activity bigFiles = open(startMain(), R.id.lin_bigfile, BigFile_Activity.class);
        ListView list = (ListView) bigFiles.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getChildAt(0);
        assertEquals("big.mkv", text(first, R.id.tvFileName));
        assertEquals("4 MB", text(first, R.id.tvFileSize));
        assertEquals("middle.pdf", text(list.getChildAt(1), R.id.tvFileName));
        // Each bar's maximum is the largest file's size in MB (4) and its progress is this row's
        // size (2), so every bar shows its size against the top file.
        ProgressBar bar = (ProgressBar) list.getChildAt(1).findViewById(R.id.progressBar);
        assertEquals(4, bar.getMax());
        assertEquals(2, bar.getProgress());

        first.performClick();
        // The positive button is pressed twice, each time on whichever dialog is latest, before
        // the file is checked as gone from disk.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(big.exists());
        assertEquals("File deleted !", ShadowToast.getTextOfLatestToast());

        // After the first deletion middle.pdf is row 0. It is removed from disk behind the list's
        // back, so the app's own delete fails and must show the failure toast.
        list.getChildAt(0).performClick();
        new File(storage, "Docs/middle.pdf").delete();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Cannot delete this file !", ShadowToast.getTextOfLatestToast());

        // The file's location opens in the folder viewer alone.
        viewer("resource/folder");
        // The neutral button opens the parent folder. Only one activity may start, and its intent
        // must carry the type set by viewer() and the Docs path.
        list.getChildAt(0).performClick();
        press(DialogInterface.BUTTON_NEUTRAL);
        Intent folder = shadowOf(bigFiles).getNextStartedActivity();
        assertEquals("resource/folder", folder.getType());
        assertEquals(new File(storage, "Docs").getPath(), folder.getData().getPath());
        assertNull(shadowOf(bigFiles).getNextStartedActivity());
    }

    @Test
    public void extensionsWithCountAndTotalLargestFirst() throws Exception {
        // a.mp3 and b.MP3 are counted together, so extensions match regardless of case. README has
        // no dot and is left out even though it is the largest file. Totals are 6000 B, shown as
        // 5.9 KB (6000/1024 ≈ 5.86), and 5000 B, shown as 4.9 KB, and rows are ordered by total.
        file("a.mp3", 3000);
        file("Music/b.MP3", 3000);
        file("c.mp4", 5000);
        file("d.txt", 100);
        file("README", 100000);
        Top_Extension_Activity extensions = open(startMain(), R.id.lin_extension, Top_Extension_Activity.class);
        ListView list = (ListView) extensions.findViewById(R.id.list);
        String[] rows = new String[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) list.getAdapter().getItem(i);
        }
        assertEquals(Arrays.asList("mp3: 2 files, 5.9 KB", "mp4: 1 files, 4.9 KB", "txt: 1 files, 100 B"), Arrays.asList(rows));
    }

    @Test
    public void changedConsentIsReadByTheMainScreen() throws Exception {
        MainActivity main = startMain();
        // A freshly started main activity reads ads_const as 1 after the non-personalized choice
        // and as 0 after the personalized one, so the choice outlives the activity that was open
        // when it was made.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.change_consent));
        ChangeConsent_Activity consent = start(main, ChangeConsent_Activity.class);
        consent.findViewById(R.id.non_personalized).performClick();
        assertTrue(consent.isFinishing());
        assertEquals(1, startMain().ads_const);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.change_consent));
        start(main, ChangeConsent_Activity.class).findViewById(R.id.personalized).performClick();
        assertEquals(0, startMain().ads_const);
    }

    @Test
    public void privacyPolicyShowsItsText() throws Exception {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.privacy));
        Privacy_Policy_activity policy = start(main, Privacy_Policy_activity.class);
        // The policy layout is expected to be a ScrollView whose first child is the TextView that
        // holds the text.
        ScrollView page = (ScrollView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) page.getChildAt(0);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString().contains("ads, which come from the ad network"));
    }
}
