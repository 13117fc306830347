/*
 * Groups every file under external storage by lowercased extension, summing the count and bytes
 * for each, and lists one text row per extension with the largest total first. The file walk is
 * BigFile_Activity.collect run on a background task, and MainActivity.Size_Converter turns the
 * byte totals into text.
 */
package storage.analyzer.everjustapps;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The file extensions under external storage, each with its number of files and total size,
 * largest total first.
 */
public class Top_Extension_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        new AsyncTask<Void, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(Void... voids) {
                return extensions(Environment.getExternalStorageDirectory());
            }

            @Override
            protected void onPostExecute(List<String> rows) {
                ((ListView) findViewById(R.id.list)).setAdapter(
                        new ArrayAdapter<>(Top_Extension_Activity.this, android.R.layout.simple_list_item_1, rows));
            }
        }.execute();
    }

    /**
     * One row an extension, as "ext: N files, size", largest total first.
     */
    static List<String> extensions(File directory) {
        List<FileProperties> files = new ArrayList<>();
        BigFile_Activity.collect(directory, files);
        Map<String, long[]> totals = new HashMap<>();
        for (FileProperties file : files) {
            String name = file.getFileName();
            int dot = name.lastIndexOf('.');
            // Files with no dot are left out of every row; a hidden name such as ".nomedia" has
            // its dot at 0 and counts under "nomedia".
            if (dot >= 0) {
                String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
                long[] total = totals.get(extension);
                if (total == null) {
                    // Each array holds the file count at index 0 and the byte total at index 1;
                    // assigning inside put lets the new array be updated below.
                    totals.put(extension, total = new long[2]);
                }
                total[0]++;
                total[1] += file.getFileSize();
            }
        }
        List<Map.Entry<String, long[]>> entries = new ArrayList<>(totals.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, long[]>>() {
            @Override
            public int compare(Map.Entry<String, long[]> a, Map.Entry<String, long[]> b) {
                // Sorted descending by byte total; extensions with equal totals keep the HashMap's
                // unspecified order.
                return Long.compare(b.getValue()[1], a.getValue()[1]);
            }
        });
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, long[]> entry : entries) {
            // Example: a.jpg of 100 bytes, b.JPG of 50 and c.txt of 200 give the "txt: 1 files"
            // row first and then the "jpg: 2 files" row for 150 bytes.
            rows.add(entry.getKey() + ": " + entry.getValue()[0] + " files, " + MainActivity.Size_Converter(entry.getValue()[1]));
        }
        return rows;
    }
}
