/*
 * Drives the image, video and music tabs of All_View_Activity. It also holds the shared helpers
 * that DocsAppsTest reuses to find a tab's view, check a row and answer the delete dialog. A
 * deletion is a click on the tab's fab, a tap on a dialog button, then a half-second wait on the
 * main looper and Host.settle. After that the tab and the main screen's category sizes show the
 * rescanned state. Media counts on the main screen are checked too, along with the order in which
 * the image adapter reports checked items.
 */
package storage.analyzer.everjustapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import host.Host;
import storage.analyzer.everjustapps.adapter.Image_Adapter;
import storage.analyzer.everjustapps.tab.Tab_Image;
import storage.analyzer.everjustapps.tab.Tab_Music;
import storage.analyzer.everjustapps.tab.Tab_Video;

public class MediaTabsTest extends AppTestBase {

    static View tab(All_View_Activity tabs, Class<? extends Fragment> type) {
        // Searches the activity's attached fragments for the first instance of the given tab class
        // and returns that tab's root view.
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails the test when the tab is not attached, which is usually because the pager has not
        // reached it.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static void check(ViewGroup row) {
        row.findViewById(R.id.selectCheckBox).performClick();
    }

    /**
     * Taps the delete button and answers the dialog; the tab refreshes 500 ms later.
     */
    static void delete(View tab, DialogAction answer) throws InterruptedException {
        // Confirming alone does not wait for the refresh. Tests that leave the screen mid-refresh
        // call confirm and refresh separately.
        confirm(tab, answer);
        refresh();
    }

    static void confirm(View tab, DialogAction answer) {
        // The fab opens the MaterialDialog that the next line answers with the requested button.
        tab.findViewById(R.id.fab).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
    }

    static void refresh() throws InterruptedException {
        // Runs the main looper past the half-second delayed rescan, then lets background work
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Host.settle();
    }

    private static String path(GridView grid, int position) {
        // The image and video adapters hand out each item as its file path string.
        return (String) grid.getAdapter().getItem(position);
    }

    @Test
    public void imagesShowNewestFirstAndDeleteTheChecked() throws Exception {
        // The third argument sets the file's time. recent has the larger value, so it must list
        // first even though it sits outside DCIM.
        File old = file("DCIM/old.jpg", 2048, 1_000_000_000_000L);
        File recent = file("recent.png", 1024, 1_600_000_000_000L);
        file("notes.txt", 5);
        MainActivity main = startMain();
        All_View_Activity tabs = open(main, R.id.lin_image, All_View_Activity.class);
        View tab = tab(tabs, Tab_Image.class);
        GridView grid = (GridView) tab.findViewById(R.id.galleryImagesGridView);
        // notes.txt is not an image, so only two cells appear.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(recent.getPath(), path(grid, 0));
        assertEquals(old.getPath(), path(grid, 1));

        grid.getChildAt(0).findViewById(R.id.galleryImageView).performClick();
        Intent view = shadowOf(tabs).getNextStartedActivity();
        assertEquals("image/*", view.getType());
        assertEquals(recent.getPath(), view.getData().getPath());

        check((ViewGroup) grid.getChildAt(1));
        // The negative answer deletes nothing. The same checked cell is then deleted with the
        // positive answer.
        delete(tab, DialogAction.NEGATIVE);
        assertTrue(old.exists());
        delete(tab, DialogAction.POSITIVE);
        assertFalse(old.exists());
        assertTrue(recent.exists());
        grid = (GridView) tab.findViewById(R.id.galleryImagesGridView);
        assertEquals(1, grid.getAdapter().getCount());
        // The main screen's picture size drops to the 1024 bytes of recent.png.
        assertEquals("(1 KB)", ((TextView) main.findViewById(R.id.category_picture_size)).getText().toString());
    }

    @Test
    public void videosShowAndDeleteTheChecked() throws Exception {
        File clip = file("Movies/clip.mp4", 4096);
        File other = file("Movies/other.mkv", 1048576);
        MainActivity main = startMain();
        All_View_Activity tabs = open(main, R.id.lin_video, All_View_Activity.class);
        View tab = tab(tabs, Tab_Video.class);
        GridView grid = (GridView) tab.findViewById(R.id.galleryImagesGridView);
        // The 1048576-byte other.mkv is expected at position 0, ahead of the 4096-byte clip.mp4.
        assertEquals(other.getPath(), path(grid, 0));
        grid.getChildAt(1).findViewById(R.id.galleryImageView).performClick();
        assertEquals("video/*", shadowOf(tabs).getNextStartedActivity().getType());

        check((ViewGroup) grid.getChildAt(0));
        delete(tab, DialogAction.POSITIVE);
        assertFalse(other.exists());
        assertTrue(clip.exists());
        grid = (GridView) tab.findViewById(R.id.galleryImagesGridView);
        assertEquals(1, grid.getAdapter().getCount());
        // The main screen's video size falls to clip.mp4's 4096 bytes.
        assertEquals("(4 KB)", ((TextView) main.findViewById(R.id.category_video_size)).getText().toString());

        // Leaving the screen within the half second still refreshes the main screen.
        check((ViewGroup) grid.getChildAt(0));
        confirm(tab, DialogAction.POSITIVE);
        leave();
        refresh();
        assertFalse(clip.exists());
        // Once the last video is gone, the main screen shows "(0)".
        assertEquals("(0)", ((TextView) main.findViewById(R.id.category_video_size)).getText().toString());
    }

    @Test
    public void musicListsByTitlePlaysAndDeletes() throws Exception {
        File alpha = file("Music/alpha #1.mp3", 10);
        File beta = file("Music/beta.ogg", 10);
        All_View_Activity tabs = open(startMain(), R.id.lin_music, All_View_Activity.class);
        View tab = tab(tabs, Tab_Music.class);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.galleryImagesListview);
        assertEquals(2, list.getAdapter().getItemCount());
        ViewGroup first = (ViewGroup) list.getChildAt(0);
        // beta.ogg is expected first. Its title shows without the extension.
        assertEquals("beta", ((TextView) first.findViewById(R.id.txt_title)).getText().toString());

        first.findViewById(R.id.r_main).performClick();
        Intent play = shadowOf(tabs).getNextStartedActivity();
        assertEquals("audio/*", play.getType());
        assertEquals(beta.getPath(), play.getData().getPath());

        // The second row, "alpha #1.mp3", is the one deleted. The "#" in its name must not break
        // the delete.
        check((ViewGroup) list.getChildAt(1));
        delete(tab, DialogAction.POSITIVE);
        assertFalse(alpha.exists());
        assertTrue(beta.exists());
        list = (RecyclerView) tab.findViewById(R.id.galleryImagesListview);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void mainScreenCountsComeFromTheMediaStore() throws Exception {
        file("a.jpg", 1);
        file("b/c.png", 1);
        file("d.mp3", 1);
        file("e.avi", 1);
        file("f.txt", 1);
        startMain();
        // Images are counted across folders (a.jpg and b/c.png). f.txt counts in no category.
        assertEquals(2, MainActivity.img_count);
        assertEquals(1, MainActivity.audio_count);
        assertEquals(1, MainActivity.video_count);
    }

    @Test
    public void checkedItemsFollowListOrderAndUnchecking() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Each later file gets a smaller time, so p0, p1, p2 land at positions 0, 1, 2.
            file("p" + i + ".jpg", 1, 1_000_000_000_000L - i * 1000);
        }
        All_View_Activity tabs = open(startMain(), R.id.lin_image, All_View_Activity.class);
        GridView grid = (GridView) tab(tabs, Tab_Image.class).findViewById(R.id.galleryImagesGridView);
        Image_Adapter adapter = (Image_Adapter) grid.getAdapter();
        check((ViewGroup) grid.getChildAt(2));
        check((ViewGroup) grid.getChildAt(0));
        check((ViewGroup) grid.getChildAt(1));
        // Checking position 1 a second time unchecks it, leaving positions 2 and 0 checked.
        check((ViewGroup) grid.getChildAt(1));
        assertEquals(2, adapter.getCheckedItems().size());
        assertEquals(path(grid, 0), adapter.getCheckedItems().get(0));
        // The checked items come back in list order (0, then 2), not in the order they were
        // checked.
        assertEquals(path(grid, 2), adapter.getCheckedItems().get(1));
    }
}
