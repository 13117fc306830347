/*
 * Holds process-wide state that one screen sets for another to read; the flag starts false and the
 * package info null until assigned.
 */
package storage.analyzer.everjustapps;

import android.app.Application;
import android.content.pm.PackageInfo;

public class App extends Application {

    /**
     * True when the file manager was opened from the internal storage tile, so it browses the
     * primary external storage.
     */
    public static boolean Internal_Click;

    /**
     * The app that Apps_Detail_Info shows, set by the app list before it opens the screen.
     */
    public static PackageInfo packageInfo;
}
