/*
 * Plain holder for one installed app's package info, name, package name, icon and three size
 * strings, filled through setters.
 */
package storage.analyzer.everjustapps;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * One installed app of the apps tab.
 */
public class AppData {
    private PackageInfo pkg_info;
    /**
     * Sizes are stored as text exactly as the setters receive them; only pkg_info has a getter, so
     * the other fields cannot be read back through this class.
     */
    private String app_Name, app_pkg_name, appsize, appcacheSize, apptotalSize;
    private Drawable appIcon;

    public PackageInfo getPkg_info() {
        return pkg_info;
    }

    public void setPkg_info(PackageInfo pkg_info) {
        this.pkg_info = pkg_info;
    }

    public void setApp_Name(String app_Name) {
        this.app_Name = app_Name;
    }

    public void setApp_pkg_name(String app_pkg_name) {
        this.app_pkg_name = app_pkg_name;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppsize(String appsize) {
        this.appsize = appsize;
    }

    public void setAppcacheSize(String appcacheSize) {
        this.appcacheSize = appcacheSize;
    }

    public void setApptotalSize(String apptotalSize) {
        this.apptotalSize = apptotalSize;
    }
}
