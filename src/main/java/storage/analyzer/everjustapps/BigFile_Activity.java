/*
 * Walks the whole external storage folder on a background task, collects every file's name, path
 * and size, sorts them largest first and shows the top hundred in a list. Top_Extension_Activity
 * reuses collect for its own walk.
 */
package storage.analyzer.everjustapps;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import storage.analyzer.everjustapps.adapter.TopFileListAdapter;

/**
 * The largest files under external storage, largest first.
 */
public class BigFile_Activity extends AppCompatActivity {
    private static final int MAX_FILES = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        new AsyncTask<Void, Void, List<FileProperties>>() {
            @Override
            protected List<FileProperties> doInBackground(Void... voids) {
                // The walk and sort run off the main thread, and only the adapter is set in
                // onPostExecute, back on the main thread.
                List<FileProperties> files = largestFirst(Environment.getExternalStorageDirectory());
                // subList returns a view of the sorted list, so with 30 files all 30 are shown and
                // with 500 only the first 100.
                return files.subList(0, Math.min(MAX_FILES, files.size()));
            }

            @Override
            protected void onPostExecute(List<FileProperties> files) {
                ((ListView) findViewById(R.id.list)).setAdapter(new TopFileListAdapter(BigFile_Activity.this, files));
            }
        }.execute();
    }

    /**
     * Every file below directory, largest first.
     */
    static List<FileProperties> largestFirst(File directory) {
        List<FileProperties> files = new ArrayList<>();
        collect(directory, files);
        Collections.sort(files, new Comparator<FileProperties>() {
            @Override
            public int compare(FileProperties a, FileProperties b) {
                // The arguments are swapped for descending order: sizes 5, 300 and 40 come out as
                // 300, 40, 5.
                return Long.compare(b.getFileSize(), a.getFileSize());
            }
        });
        return files;
    }

    static void collect(File directory, List<FileProperties> files) {
        // listFiles gives null for a folder that cannot be read, and that folder is then skipped
        // with nothing added.
        File[] children = directory.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    collect(child, files);
                } else {
                    files.add(new FileProperties(child.getName(), child.getAbsolutePath(), child.length()));
                }
            }
        }
    }
}
