package desktop.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;

/**
 * Side menu of the desktop menu listing the bundled wallpapers; a pick becomes the background.
 */
public class WallpaperMenu implements View.OnClickListener {
    private final Context context;
    private final DesktopView desktopView;
    private final View viewContainer;
    private final LinearLayout menu;

    public WallpaperMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        ((TextView) viewContainer.findViewById(R.id.item_lable)).setText(R.string.wallpapers);
        viewContainer.findViewById(R.id.item_info).setVisibility(View.GONE);
    }

    public View getMenu() {
        return viewContainer;
    }

    public void createMenu() {
        menu.removeAllViews();
        for (int i = 0; i < DesktopView.WALLPAPERS.length; i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.menu_item, menu, false);
            ((TextView) v.findViewById(R.id.item_text)).setText("Wallpaper " + (i + 1));
            v.findViewById(R.id.item_image).setBackgroundResource(DesktopView.WALLPAPERS[i]);
            v.setTag(i);
            v.setOnClickListener(this);
            menu.addView(v);
        }
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public boolean isWallpaperMenuShowing() {
        return viewContainer.getVisibility() == View.VISIBLE;
    }

    public void hideWallpaperMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        desktopView.setWallpaper((Integer) v.getTag());
    }
}
