/*
 * Drives the "more" screen's documents, APK and apps tabs through Robolectric, and checks the
 * extension-to-MIME mapping of FileOpen. Each tab test first creates files or registers fake
 * packages, then opens the screen through the main tile and swipes the pager to the tab. It finds
 * that tab's view with MediaTabsTest.tab and then acts on its rows by clicking, checking and
 * confirming deletion. After each delete it waits out the half-second refresh and reads the list
 * again. The app tests stop at started intents and never launch another app.
 */
package storage.analyzer.everjustapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import host.Host;
import storage.analyzer.everjustapps.tab.Tab_Apk;
import storage.analyzer.everjustapps.tab.Tab_App;
import storage.analyzer.everjustapps.tab.Tab_Document;

public class DocsAppsTest extends AppTestBase {

    /**
     * Opens the more tile and swipes to the tab at position.
     */
    private All_View_Activity more(int position) throws Exception {
        // Every call builds a fresh main screen, so the tile click always starts a new
        // All_View_Activity. Host.settle lets the newly shown tab finish loading before the caller
        // reads its list.
        All_View_Activity tabs = open(startMain(), R.id.lin_more, All_View_Activity.class);
        ((ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(position);
        Host.settle();
        return tabs;
    }

    private static RecyclerView list(View tab, int id) {
        return (RecyclerView) tab.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        // getChildAt reads a laid-out child, so position counts visible rows, not adapter items. A
        // list longer than the screen would need scrolling first.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Registers a fake package with the shadow package manager. Its version is always "2.1", which
     * appDetailShowsTheAppAndHandsItToTheUninstaller reads back. flags decides whether the app
     * counts as a system app.
     */
    private static void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void documentsListOpenAndDelete() throws Exception {
        File report = file("Docs/report.pdf", 10);
        File notes = file("notes.txt", 10);
        file("song.mp3", 10);
        All_View_Activity tabs = more(3);
        View tab = MediaTabsTest.tab(tabs, Tab_Document.class);
        RecyclerView list = list(tab, R.id.galleryImagesListview);
        // song.mp3 is not a document, so only report.pdf (in a subfolder) and notes.txt are
        // listed.
        assertEquals(2, list.getAdapter().getItemCount());
        // The row order of the two documents is not fixed, so the PDF's index is found by name.
        // The same index is used for the open click and for the check.
        int pdf = text(list, 0, R.id.txt).equals("report.pdf") ? 0 : 1;

        list.getChildAt(pdf).findViewById(R.id.r1).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        // The open intent points at the file's own path, not at a copy.
        assertEquals(report.getPath(), open.getData().getPath());

        MediaTabsTest.check((ViewGroup) list.getChildAt(pdf));
        MediaTabsTest.delete(tab, DialogAction.POSITIVE);
        assertFalse(report.exists());
        assertTrue(notes.exists());
        // The list is fetched again because the refresh may have replaced the tab's views.
        list = list(tab, R.id.galleryImagesListview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("notes.txt", text(list, 0, R.id.txt));

        MediaTabsTest.check((ViewGroup) list.getChildAt(0));
        MediaTabsTest.delete(tab, DialogAction.POSITIVE);
        // After the last document is deleted the list has no children at all.
        assertEquals(0, list(tab, R.id.galleryImagesListview).getChildCount());
    }

    @Test
    public void apksListOpenAndDelete() throws Exception {
        File app = file("Download/app.apk", 10);
        File other = file("other.apk", 10);
        All_View_Activity tabs = more(4);
        View tab = MediaTabsTest.tab(tabs, Tab_Apk.class);
        RecyclerView list = list(tab, R.id.galleryImagesListview);
        assertEquals(2, list.getAdapter().getItemCount());
        // As with documents, the order of the two APKs is not assumed.
        int first = text(list, 0, R.id.txt).equals("app.apk") ? 0 : 1;
        list.getChildAt(first).findViewById(R.id.r1).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(tabs).getNextStartedActivity().getType());

        MediaTabsTest.check((ViewGroup) list.getChildAt(first));
        MediaTabsTest.delete(tab, DialogAction.POSITIVE);
        assertFalse(app.exists());
        assertTrue(other.exists());
        list = list(tab, R.id.galleryImagesListview);
        assertEquals(1, list.getAdapter().getItemCount());

        // Leaving the screen within the half second before the rescan.
        MediaTabsTest.check((ViewGroup) list.getChildAt(0));
        // The deletion is confirmed but the refresh is not waited for, so the screen is left while
        // the rescan is still pending.
        MediaTabsTest.confirm(tab, DialogAction.POSITIVE);
        leave();
        MediaTabsTest.refresh();
        // The file is still removed even though the screen was left first.
        assertFalse(other.exists());
    }

    @Test
    public void tabsWithNoneFoundSayFileNotFoundAndDeleteNothing() throws Exception {
        File song = file("a.mp3", 1);
        // Only an mp3 exists, so both the documents tab and the APK tab find nothing. Landing on
        // position 4 raises the toast.
        All_View_Activity tabs = more(4);
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
        // Deleting with nothing checked must not touch any file, including files of other kinds.
        MediaTabsTest.delete(MediaTabsTest.tab(tabs, Tab_Apk.class), DialogAction.POSITIVE);
        MediaTabsTest.delete(MediaTabsTest.tab(tabs, Tab_Document.class), DialogAction.POSITIVE);
        assertTrue(song.exists());
    }

    @Test
    public void rescansWhileTheWalkIsBusyListEachFileOnce() throws Exception {
        // There are two documents (a.pdf, b.txt) and two APKs (c.apk, d.apk). One of each kind
        // gets checked and deleted.
        File pdf = file("a.pdf", 1);
        file("b.txt", 1);
        File apk = file("c.apk", 1);
        file("d.apk", 1);
        All_View_Activity tabs = more(4);
        // The latch from busy() stays open until the rescans below have been started. Only then is
        // it counted down.
        CountDownLatch walking = busy();
        for (Class<? extends Fragment> type : Arrays.asList(Tab_Document.class, Tab_Apk.class)) {
            View tab = MediaTabsTest.tab(tabs, type);
            RecyclerView list = list(tab, R.id.galleryImagesListview);
            String name = type == Tab_Apk.class ? apk.getName() : pdf.getName();
            // Picks whichever row holds the named file, since row order is not fixed.
            MediaTabsTest.check((ViewGroup) list.getChildAt(text(list, 0, R.id.txt).equals(name) ? 0 : 1));
            MediaTabsTest.confirm(tab, DialogAction.POSITIVE);
        }
        // Lets the half-second delayed rescans fire while the latch is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Swiping away and back makes both tabs' views again, and each starts a new scan.
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
        // Passing false skips the smooth scroll, so the page change happens at once.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        walking.countDown();
        Host.settle();
        assertFalse(pdf.exists() || apk.exists());
        for (Class<? extends Fragment> type : Arrays.asList(Tab_Document.class, Tab_Apk.class)) {
            // Exactly one row per tab means the overlapping scans did not add the remaining file
            // twice.
            assertEquals(1, list(MediaTabsTest.tab(tabs, type), R.id.galleryImagesListview).getAdapter().getItemCount());
        }
    }

    /**
     * The apps tab's row of org.example.notes, installed beside a system app that must not show.
     */
    private View notesRow(All_View_Activity tabs) {
        // Walks every adapter item through getChildAt, so it relies on all app rows being laid out
        // at once. It returns null if the notes app is missing.
        RecyclerView list = list(MediaTabsTest.tab(tabs, Tab_App.class), R.id.applist);
        View notes = null;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The FLAG_SYSTEM package must never be listed.
            assertFalse(text(list, i, R.id.apppkgname).equals("org.example.system"));
            if (text(list, i, R.id.apppkgname).equals("org.example.notes")) {
                notes = list.getChildAt(i);
            }
        }
        return notes;
    }

    @Test
    public void appsTabListsUserAppsAndOpensTheirDetail() throws Exception {
        install("org.example.notes", "Notes", 0);
        install("org.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        // Position 5 of the pager is the apps tab.
        All_View_Activity tabs = more(5);
        View notes = notesRow(tabs);
        assertEquals("Notes", ((TextView) notes.findViewById(R.id.appname)).getText().toString());
        notes.findViewById(R.id.img_app_info).performClick();
        // The info button opens the detail screen, and the detail screen shows the label passed to
        // install.
        Apps_Detail_Info detail = start(tabs, Apps_Detail_Info.class);
        assertEquals("Notes", ((TextView) detail.findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void appDetailShowsTheAppAndHandsItToTheUninstaller() throws Exception {
        install("org.example.notes", "Notes", 0);
        install("org.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        All_View_Activity tabs = more(5);
        // The uninstall icon in the row also goes through the detail screen rather than
        // uninstalling directly.
        notesRow(tabs).findViewById(R.id.img_uninstall).performClick();
        Apps_Detail_Info detail = start(tabs, Apps_Detail_Info.class);
        assertEquals("org.example.notes", ((TextView) detail.findViewById(R.id.app_package)).getText().toString());
        assertEquals("2.1", ((TextView) detail.findViewById(R.id.app_version)).getText().toString());
        detail.findViewById(R.id.uninstall).performClick();
        Intent uninstall = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // The uninstall button hands off with ACTION_DELETE and a "package:" URI. The test stops
        // at the intent.
        assertEquals("package:org.example.notes", uninstall.getDataString());
    }

    @Test
    public void fileOpenTypes() {
        assertEquals("application/msword", FileOpen.mimeType("a.doc"));
        // The dot in "dir.v2" is ignored and the uppercase extension still matches, so the lookup
        // uses the last extension without regard to case.
        assertEquals("text/plain", FileOpen.mimeType("dir.v2/A.TXT"));
        assertEquals("application/zip", FileOpen.mimeType("b.zip"));
        assertEquals("*/*", FileOpen.mimeType("c.xyz"));
        assertEquals("*/*", FileOpen.mimeType("noextension"));
    }
}
