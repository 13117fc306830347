// Stand-in for the device's media store, which is the host's and absent under Robolectric: a
// content provider for authority "media" that answers the images, audio and video queries from
// the files under external storage, with the columns and the sort order asked for. The start and
// the tests register it (Host.prepare); the app's manifest never names it.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {

    private static final Map<String, List<String>> EXTENSIONS = new HashMap<>();

    static {
        EXTENSIONS.put("images", Arrays.asList("jpg", "png", "jpeg"));
        EXTENSIONS.put("video", Arrays.asList("mp4", "3gp", "mkv", "avi", "webm"));
        EXTENSIONS.put("audio", Arrays.asList("mp3", "ogg", "wav", "m4a", "mid", "aac", "flac"));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Answers content://media/external/{images,audio,video}/media.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection and its arguments are ignored, so every matching file is returned, unlike the
        // real media store, which filters by them.
        List<Map<String, Object>> rows = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), EXTENSIONS.get(uri.getPathSegments().get(1)), rows);
        if (sortOrder != null) {
            // Only the first sort column and an optional DESC are used, where the real store
            // accepts a full ORDER BY clause.
            final String[] order = sortOrder.trim().split("\\s+");
            final boolean descending = order.length > 1 && order[1].equalsIgnoreCase("DESC");
            Collections.sort(rows, (a, b) -> {
                @SuppressWarnings("unchecked")
                int result = ((Comparable<Object>) a.get(order[0])).compareTo(b.get(order[0]));
                return descending ? -result : result;
            });
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static void collect(File directory, List<String> extensions, List<Map<String, Object>> rows) {
        File[] children = directory.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            int dot = name.lastIndexOf('.');
            if (child.isDirectory()) {
                collect(child, extensions, rows);
            } else if (dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase())) {
                Map<String, Object> row = new HashMap<>();
                row.put("_data", child.getAbsolutePath());
                row.put("_id", (long) rows.size() + 1);
                row.put("title", name.substring(0, dot));
                // Duration is always 0 and ids follow the order of the walk, where the real store
                // keeps each item's length and a stable id.
                row.put("duration", 0L);
                row.put("_size", child.length());
                row.put("datetaken", child.lastModified());
                rows.add(row);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
