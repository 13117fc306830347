/*
 * Drives the file manager screen: listing folders, entering them, going back, and opening files
 * with the right viewer. It also checks FileInfo's type and size rules and FileOper's directory
 * moves directly. Each screen test creates files under storage, opens the screen from the main
 * tile, and waits for the asynchronous listing before tapping rows. Rows are read by building
 * views straight from the adapter, so the tests do not depend on layout.
 */
package storage.analyzer.everjustapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import storage.analyzer.everjustapps.oper.FileOper;
import storage.analyzer.everjustapps.storage.FileInfo;
import storage.analyzer.everjustapps.storage.Storage_Activity;

public class FileManagerTest extends AppTestBase {

    private Storage_Activity openFileManager() throws Exception {
        Storage_Activity files = open(startMain(), R.id.lin_filemanager, Storage_Activity.class);
        // The listing fills in asynchronously, so the screen is only returned once it has at least
        // one row. A test with an empty storage folder would wait here.
        waitUntil(() -> list(files).getAdapter().getCount() > 0);
        return files;
    }

    private static ListView list(Storage_Activity files) {
        return (ListView) files.findViewById(R.id.lv_file_show);
    }

    private static String row(Storage_Activity files, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so any position can be read
        // even if it is not on screen.
        View row = list(files).getAdapter().getView(position, null, list(files));
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(Storage_Activity files, int position) {
        ListView list = list(files);
        // The tapped position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void press(Storage_Activity files, int key) {
        // Sends both halves of a key press, because the screen may act on either the down or the
        // up event.
        files.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        files.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    @Test
    public void browseEntersFoldersAndGoesBackUp() throws Exception {
        file("Docs/a.txt", 1536);
        file("Docs/b.pdf", 10);
        new File(storage, "Empty").mkdir();
        Storage_Activity files = openFileManager();
        assertEquals(2, list(files).getAdapter().getCount());
        assertEquals("Docs", row(files, 0, R.id.tv_file_name));
        // For a folder, the size column shows its file count: "2 files" for Docs and "0 files" for
        // Empty.
        assertEquals("2 files", row(files, 0, R.id.tv_file_size));
        assertEquals("0 files", row(files, 1, R.id.tv_file_size));

        tap(files, 0);
        waitUntil(() -> "a.txt".equals(row(files, 0, R.id.tv_file_name)));
        // 1536 bytes is 1536 / 1024 = 1.5 KB.
        assertEquals("1.5 KB", row(files, 0, R.id.tv_file_size));
        // The time column holds a four-digit year, then two-digit fields separated by dots, a
        // space, and time fields separated by colons.
        assertTrue(row(files, 0, R.id.tv_file_time).matches("\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Volume-down must not act as back. The next back press is the one that returns to the
        // root.
        press(files, KeyEvent.KEYCODE_VOLUME_DOWN);
        press(files, KeyEvent.KEYCODE_BACK);
        waitUntil(() -> "Docs".equals(row(files, 0, R.id.tv_file_name)));
        // Back inside a subfolder goes up one level. Only a back press at the root finishes the
        // screen.
        assertFalse(files.isFinishing());
        press(files, KeyEvent.KEYCODE_BACK);
        assertTrue(files.isFinishing());
    }

    @Test
    public void unreadableFolderShowsTipWithoutRootShell() throws Exception {
        File gone = new File(storage, "Gone");
        gone.mkdir();
        file("keep.txt", 1);
        Storage_Activity files = openFileManager();
        // The folder is removed after it was listed, so tapping its row hits a folder that cannot
        // be read.
        gone.delete();
        tap(files, 0);
        assertEquals(files.getString(R.string.tips_cantread_folder), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filesOpenInTheViewerOfTheirType() throws Exception {
        String[][] cases = {{"a.jpg", "image/*"}, {"b.mp3", "audio/*"}, {"c.mp4", "video/*"},
                {"d.apk", "application/vnd.android.package-archive"}, {"e.html", "text/html"}, {"f.xml", "text/html"},
                {"g.pdf", "application/pdf"}, {"h.doc", "text/plain"}};
        for (String[] c : cases) {
            file(c[0], 1);
        }
        Storage_Activity files = openFileManager();
        // The names a to h list in the same order as the cases array, so row i is case i. f.xml
        // opens as HTML and h.doc as plain text.
        for (int i = 0; i < cases.length; i++) {
            tap(files, i);
            Intent intent = shadowOf(files).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(cases[i][1], intent.getType());
            assertEquals(new File(storage, cases[i][0]).getPath(), intent.getData().getPath());
        }
    }

    @Test
    public void unknownFileOffersOpenAsAndMissingViewerShowsTip() throws Exception {
        file("notes", 1);
        file("p.pdf", 1);
        file("w.html", 1);
        File word = file("x.doc", 1);
        Storage_Activity files = openFileManager();
        // "notes" has no extension and sorts first, so tapping it brings up the open-as choice
        // dialog.
        tap(files, 0);
        AlertDialog openAs = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, openAs.getListView().getAdapter().getCount());
        // The fifth choice opens the file with the wildcard type.
        openAs.getListView().performItemClick(null, 4, 4);
        assertEquals("*/*", shadowOf(files).getNextStartedActivity().getType());

        // With activity checking on, starting an intent that no app can handle fails. That makes
        // the missing-viewer toasts appear.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(files, 1);
        assertEquals(files.getString(R.string.tips_hasnt_pdf_viewver), ShadowToast.getTextOfLatestToast());
        tap(files, 2);
        assertEquals(files.getString(R.string.tips_hasnt_html_viewver), ShadowToast.getTextOfLatestToast());

        // With no viewer of plain text, a Word file goes to any viewer of text.
        viewer("text/html");
        tap(files, 3);
        Intent text = shadowOf(files).getNextStartedActivity();
        assertEquals("text/*", text.getType());
        assertEquals(word.getPath(), text.getData().getPath());
    }

    @Test
    public void menuWorksHere() throws Exception {
        file("a.txt", 1);
        Storage_Activity files = openFileManager();
        // The screen handles the privacy menu item itself as well as the main screen.
        files.onOptionsItemSelected(new RoboMenuItem(R.id.privacy));
        assertEquals(Privacy_Policy_activity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileInfoTypesAndSizes() throws Exception {
        String[][] cases = {{"a.JPEG", "IMAGE"}, {"b.flac", "MUSIC"}, {"c.webm", "VIDEO"}, {"d.ini", "CONFIG"},
                {"e.apk", "APK"}, {"f.jar", "JAR"}, {"g.zip", "ZIP"}, {"h.tar", "TAR"}, {"i.txt", "TEXT"},
                {"j.htm", "HTML"}, {"k.xml", "XML"}, {"l.pdf", "PDF"}, {"m.docx", "WORD"}, {"n.xls", "EXCEL"},
                {"o.pptx", "PPT"}, {"p.unknown", "DEFAULT"}, {"pdf", "DEFAULT"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], new FileInfo(file(c[0], 2048)).getFileType().name());
        }
        // 2048 bytes shows as "2 KB".
        assertEquals("2 KB", new FileInfo(new File(storage, "a.JPEG")).getFileSize());
        File folder = new File(storage, "folder");
        folder.mkdir();
        // An empty folder is FOLDER and becomes FOLDER_FULL once it has a child. Its size string
        // is the child count, here "1".
        assertEquals(FileInfo.Type.FOLDER, new FileInfo(folder).getFileType());
        file("folder/x", 1);
        assertEquals(FileInfo.Type.FOLDER_FULL, new FileInfo(folder).getFileType());
        assertEquals("1", new FileInfo(folder).getFileSize());
    }

    @Test
    public void fileOperEntersListsAndGoesUp() throws Exception {
        file("B/x.txt", 1);
        file("a.txt", 1);
        FileOper oper = new FileOper(storage.getPath());
        oper.populateList();
        // The file a.txt is listed before the folder B.
        assertEquals("a.txt", oper.getDataSource().get(0).getFileName());
        assertEquals("B", oper.getDataSource().get(1).getFileName());
        oper.setNextDir("B", false);
        // setNextDir appends "/" and the name to the current path.
        assertEquals(storage.getPath() + "/B", oper.getCurrentDir());
        oper.populateList();
        assertEquals("x.txt", oper.getDataSource().get(0).getFileName());
        oper.toPreviousDir(oper.getCurrentDir());
        assertEquals(storage.getPath(), oper.getCurrentDir());
        // Going up leaves the multi-select set empty.
        assertTrue(oper.mMultiSelectData.isEmpty());
    }
}
