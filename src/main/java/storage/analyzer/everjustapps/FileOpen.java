/*
 * Starts a view intent for a file, choosing its MIME type from a fixed table of document and
 * archive extensions.
 */
package storage.analyzer.everjustapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Opens a document or package file in a viewer that fits its type.
 */
public class FileOpen {

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("doc", "application/msword");
        TYPES.put("pdf", "application/pdf");
        TYPES.put("rtf", "application/rtf");
        TYPES.put("tex", "application/x-tex");
        TYPES.put("txt", "text/plain");
        TYPES.put("wks", "application/vnd.ms-works");
        TYPES.put("wpd", "application/wordperfect");
        TYPES.put("jar", "application/java-archive");
        TYPES.put("zip", "application/zip");
        TYPES.put("apk", "application/vnd.android.package-archive");
    }

    public static void openFile(Context context, File url) throws IOException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(url), mimeType(url.getName()));
        context.startActivity(intent);
    }

    /**
     * The MIME type of a file name's extension, or any type for one not listed.
     */
    static String mimeType(String name) {
        // Only the part after the last dot counts, lowercased, so "Report.Final.PDF" gives "pdf"
        // and application/pdf. A name without a dot is looked up whole, because lastIndexOf
        // returns -1.
        String type = TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }
}
