/*
 * Detects root access by looking for an su file in four common binary folders.
 */
package storage.analyzer.everjustapps.util;

import java.io.File;

public class LinuxShell {

    /**
     * True when the device has an su binary, so a root shell can read any folder.
     */
    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                // The search stops at the first folder that has one.
                return true;
            }
        }
        return false;
    }
}
