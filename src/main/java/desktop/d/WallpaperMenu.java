/*
 * Lists one row for each entry in DesktopView.WALLPAPERS, using that drawable as the row icon, and
 * sends a tapped row's index to the desktop as the new background.
 */
package desktop.d;

import android.content.Context;
import android.view.View;

import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;

/** Side menu of the bundled wallpapers; a pick becomes the desktop's background. */
public class WallpaperMenu extends SideMenu {
    public WallpaperMenu(Context context, DesktopView desktopView) {
        super(context, desktopView, R.string.wallpapers);
    }

    public void createMenu() {
        for (int i = 0; i < DesktopView.WALLPAPERS.length; i++)
            addRow("Wallpaper " + (i + 1), DesktopView.WALLPAPERS[i]);
    }

    public boolean isWallpaperMenuShowing() {
        return isShowing();
    }

    public void hideWallpaperMenu() {
        hide();
    }

    @Override
    public void onClick(View v) {
        // Passes the row index, not the drawable id; the tests show that picking row 1 gives the
        // wallpaper_2 background, which stays after a restart.
        desktopView.setWallpaper((Integer) v.getTag());
    }
}
