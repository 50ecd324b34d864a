package desktop.b;

import android.graphics.Bitmap;

/**
 * A desktop slot. type is "App", "Shortcut", "Folder" or "AppEmpty" (an empty slot); a folder's
 * pkg is its path.
 */
public class ViewItem {
    public int position;
    public String label, pkg, time, type = "AppEmpty";
    public Bitmap icon;
}
