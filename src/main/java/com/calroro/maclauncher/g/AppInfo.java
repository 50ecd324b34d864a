package com.calroro.maclauncher.g;

/**
 * An entry to open: an app (isApp, opened by its package) or a folder (pkg is its path). The icon
 * and the last flag are not read.
 */
public class AppInfo {
    public String label;
    public boolean isApp;
    public String pkg;

    public AppInfo(String label, boolean isApp, int icon, String pkg, boolean unused) {
        this.label = label;
        this.isApp = isApp;
        this.pkg = pkg;
    }
}
