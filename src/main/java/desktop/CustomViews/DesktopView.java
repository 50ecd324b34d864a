/*
 * Hosts the desktop. Slots loaded through DatabaseHelper are painted directly in onDraw on a grid
 * of 80x84 dp cells, while the menus, side menus and app widgets are child views. A
 * GestureDetector turns taps into launches through MainActivity and long presses into the menu for
 * the touched slot. addItem fills the first "AppEmpty" slot, and removal turns slots back into
 * "AppEmpty" rather than shrinking the list. The wallpaper index, the icon visibility flag and the
 * bound widget ids persist in the default preferences.
 */
package desktop.CustomViews;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.g.AppInfo;
import com.macos.launcher.launchermac.maclauncher.R;

import desktop.b.ViewItem;
import desktop.d.AppMenu;
import desktop.d.DesktopMenu;
import desktop.d.ItemMenu;
import desktop.d.ShortcutMenu;
import desktop.d.SideMenu;
import desktop.d.WallpaperMenu;
import desktop.d.WidgetsMenu;

import java.util.List;

/**
 * The desktop: draws its slots itself, row by row (icon and label), over the wallpaper, and hosts
 * the menus and the app widgets as child views.
 */
public class DesktopView extends FrameLayout implements desktop.c.OnViewItemClickListener {
    /**
     * Indexed by the "wallpaper" preference; an index passed to setWallpaper must be 0, 1 or 2.
     */
    public static final int[] WALLPAPERS = {R.drawable.wallpaper_1, R.drawable.wallpaper_2,
            R.drawable.wallpaper_3};
    /**
     * The hosting activity passes this request code's result back to widgetBound.
     */
    public static final int BIND_WIDGET_REQUEST = 20;
    public WallpaperMenu wallpaperMenu;
    public WidgetsMenu widgetsMenu;
    /**
     * An "AppEmpty" slot is free: drawing and hit testing skip it, and addItem reuses it.
     */
    private final List<ViewItem> slots;
    private final AppMenu appMenu;
    private final ShortcutMenu shortcutMenu;
    private final ItemMenu itemMenu;
    private final DesktopMenu desktopMenu;
    private final SharedPreferences preferences;
    private final AppWidgetHost widgetHost;
    private final LinearLayout widgets;
    private final GestureDetector gestures;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float cellWidth, cellHeight, iconSize;

    public DesktopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the icons and labels would not be
        // painted.
        setWillNotDraw(false);
        // At density 2.0, cells are 160x168 px, icons 96 px and text 24 px.
        float dp = getResources().getDisplayMetrics().density;
        cellWidth = 80 * dp;
        cellHeight = 84 * dp;
        iconSize = 48 * dp;
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * dp);
        paint.setTextAlign(TextPaint.Align.CENTER);
        paint.setShadowLayer(2, 1, 1, Color.BLACK);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored index defaults to 0, the first wallpaper.
        setBackgroundResource(WALLPAPERS[preferences.getInt("wallpaper", 0)]);
        slots = desktop.a.DatabaseHelper.open(context);

        widgets = new LinearLayout(context);
        widgets.setOrientation(LinearLayout.VERTICAL);
        // The widget column is pinned to the end edge and added before the menus, so the menus
        // draw above it.
        addView(widgets, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END));
        widgetHost = new AppWidgetHost(context, 1024);
        // "widgets" holds comma-ended ids such as "12,15,". split drops the trailing empty piece,
        // and an empty preference gives one "" that the check skips.
        for (String id : preferences.getString("widgets", "").split(","))
            if (!id.isEmpty())
                showWidget(Integer.parseInt(id));

        // The four fixed menus are added hidden, on top of the widget column.
        appMenu = new AppMenu(context, this);
        shortcutMenu = new ShortcutMenu(context);
        itemMenu = new ItemMenu(context);
        desktopMenu = new DesktopMenu(context, this);
        addMenu(appMenu.getMenu());
        addMenu(shortcutMenu.getMenu());
        addMenu(itemMenu.getMenu());
        addMenu(desktopMenu.getMenu());

        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets GestureDetector go on to report taps and
                // long presses.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap beside an open menu only closes it.
                ViewItem item = itemAt(e.getX(), e.getY());
                // closeMenus runs first, so with any menu open even a tap on an item only closes
                // the menu.
                if (!closeMenus() && item != null)
                    ((MainActivity) getContext()).onItemClickListener(new AppInfo(item.label,
                            !"Folder".equals(item.type), 0, item.pkg, false), item.time);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Any open menu is hidden before the new one is shown.
                closeMenus();
                int x = (int) e.getX(), y = (int) e.getY();
                ViewItem item = itemAt(x, y);
                // An empty spot gets the desktop menu, "App" the app menu, "Shortcut" the shortcut
                // menu, and any other type, such as "Folder", the item menu.
                if (item == null) {
                    desktopMenu.createMenu();
                    desktopMenu.showMenu(x, y);
                } else if ("App".equals(item.type)) {
                    appMenu.createMenu(item);
                    appMenu.showMenu(x, y);
                } else if ("Shortcut".equals(item.type)) {
                    shortcutMenu.createMenu(item);
                    shortcutMenu.showMenu(x, y);
                } else {
                    itemMenu.createMenu(item);
                    itemMenu.showMenu(x, y);
                }
            }
        });
    }

    private void addMenu(View menu) {
        // Each menu starts hidden and is positioned and shown later through its own showMenu.
        menu.setVisibility(GONE);
        addView(menu, new LayoutParams(getResources().getDimensionPixelSize(R.dimen.menu_width),
                LayoutParams.WRAP_CONTENT));
    }

    /** Keeps the menus shown at a touch point inside the desktop. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every child, the widget column included, is moved so its right and bottom edges stay
        // inside. A 300 px menu at x=900 in a 1080 px view moves to x=780; a child wider than the
        // view gets x=0.
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            child.setX(Math.max(0, Math.min(child.getX(), getWidth() - child.getWidth())));
            child.setY(Math.max(0, Math.min(child.getY(), getHeight() - child.getHeight())));
        }
    }

    /** Hides every menu; true when one was showing. */
    private boolean closeMenus() {
        boolean showing = false;
        for (int k = 0; k < getChildCount(); k++)
            showing |= getChildAt(k) != widgets && getChildAt(k).getVisibility() == VISIBLE;
        appMenu.hideMenu();
        shortcutMenu.hideMenu();
        itemMenu.hideMenu();
        desktopMenu.hideMenu();
        return showing;
    }

    private int columns() {
        // At least 1, so a view narrower than one cell or not yet laid out (width 0) never divides
        // by zero in onDraw or itemAt.
        return Math.max(1, (int) (getWidth() / cellWidth));
    }

    private ViewItem itemAt(float x, float y) {
        // The slot index is row-major. At 1080 px width and 160 px cells there are 6 columns, so a
        // touch at (400, 200) is column 2, row 1, index 8.
        int column = (int) (x / cellWidth), k = (int) (y / cellHeight) * columns() + column;
        // Touches right of the last whole column or past the list's end miss, and nothing is hit
        // while icons are hidden.
        if (column >= columns() || k >= slots.size()
                || !preferences.getBoolean("showDesktopIcons", true))
            return null;
        return "AppEmpty".equals(slots.get(k).type) ? null : slots.get(k);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!preferences.getBoolean("showDesktopIcons", true))
            return;
        for (ViewItem item : slots) {
            if ("AppEmpty".equals(item.type))
                continue;
            // Placed by item.position, row-major like itemAt: position 8 with 6 columns is column
            // 2, row 1. The icon is centred in its cell and sits half a text size below the cell
            // top.
            float left = item.position % columns() * cellWidth + (cellWidth - iconSize) / 2;
            float top = item.position / columns() * cellHeight + paint.getTextSize() / 2;
            // A missing or recycled bitmap is skipped, but the label is still drawn.
            if (item.icon != null && !item.icon.isRecycled())
                canvas.drawBitmap(item.icon, null,
                        new RectF(left, top, left + iconSize, top + iconSize), paint);
            // The label is cut with an ellipsis to the cell width and centred under the icon, its
            // baseline 1.5 text sizes below the icon's bottom.
            canvas.drawText(TextUtils.ellipsize(item.label, paint, cellWidth,
                    TextUtils.TruncateAt.END).toString(), left + iconSize / 2,
                    top + iconSize + paint.getTextSize() * 1.5f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and onDown's true keeps the whole gesture here.
        return gestures.onTouchEvent(event);
    }

    @Override
    public void onItemClick(int x, int y) {
        invalidate();
    }

    /** Puts an item in the first empty slot and stores it. */
    public void addItem(String type, String label, String pkg, String time, Bitmap icon) {
        // Reuses the first "AppEmpty" slot; only when there is none does it append a new slot
        // whose position is the list size, e.g. 12 for a 12-slot list.
        ViewItem item = null;
        for (ViewItem slot : slots)
            if ("AppEmpty".equals(slot.type)) {
                item = slot;
                break;
            }
        if (item == null) {
            item = new ViewItem();
            item.position = slots.size();
            slots.add(item);
        }
        item.type = type;
        item.label = label;
        item.pkg = pkg;
        item.time = time;
        item.icon = icon;
        desktop.a.DatabaseHelper.saveItem(item);
        invalidate();
    }

    public boolean hasItem(String type, String pkg) {
        // Type and package must both match, so an "App" and a "Shortcut" for the same package are
        // told apart.
        for (ViewItem slot : slots)
            if (type.equals(slot.type) && pkg.equals(slot.pkg))
                return true;
        return false;
    }

    /** Empties every slot of the package, as after an uninstall. */
    public void removeItems(String pkg) {
        // Every slot with the package is deleted from storage and marked "AppEmpty". Its pkg
        // stays, and its icon is dropped.
        for (ViewItem slot : slots)
            if (pkg.equals(slot.pkg)) {
                desktop.a.DatabaseHelper.deleteItem(slot);
                slot.type = "AppEmpty";
                slot.icon = null;
            }
        invalidate();
    }

    /** The desktop menu has closed: its side menus close too. */
    public void hideMenu() {
        // The side menus are built only on first use, so either may still be null.
        if (wallpaperMenu != null)
            wallpaperMenu.hideWallpaperMenu();
        if (widgetsMenu != null)
            widgetsMenu.hideWidgetMenu();
    }

    public void createWallpaperMenu() {
        // Each side menu is built and added as a child once, then refilled on every opening.
        if (wallpaperMenu == null) {
            wallpaperMenu = new WallpaperMenu(getContext(), this);
            addMenu(wallpaperMenu.getMenu());
        }
        wallpaperMenu.createMenu();
        showBesideDesktopMenu(wallpaperMenu);
    }

    public void createWidgetsMenu() {
        if (widgetsMenu == null) {
            widgetsMenu = new WidgetsMenu(getContext(), this);
            addMenu(widgetsMenu.getMenu());
        }
        widgetsMenu.createMenu();
        showBesideDesktopMenu(widgetsMenu);
    }

    private void showBesideDesktopMenu(SideMenu sideMenu) {
        View menu = desktopMenu.getMenu();
        // The side menu opens at the desktop menu's right edge and top; onLayout then clamps it
        // inside the desktop.
        sideMenu.showMenu((int) (menu.getX() + menu.getWidth()), (int) menu.getY());
    }

    public void setWallpaper(int k) {
        preferences.edit().putInt("wallpaper", k).apply();
        setBackgroundResource(WALLPAPERS[k]);
        closeMenus();
    }

    /** Binds a new widget of the provider and shows it, or asks the user to allow the binding. */
    public void addWidget(ComponentName provider) {
        closeMenus();
        // Each call allocates a fresh id. If binding is allowed without asking, the widget shows
        // at once. Otherwise the system bind screen answers through onActivityResult with
        // BIND_WIDGET_REQUEST.
        int id = widgetHost.allocateAppWidgetId();
        if (AppWidgetManager.getInstance(getContext()).bindAppWidgetIdIfAllowed(id, provider))
            widgetBound(id);
        else
            ((Activity) getContext()).startActivityForResult(
                    new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider),
                    BIND_WIDGET_REQUEST);
    }

    /** Shows the bound widget, and keeps it for the next start. */
    public void widgetBound(int id) {
        // Appends "id," so the list stays comma-ended, e.g. "12," becomes "12,15,".
        preferences.edit().putString("widgets", preferences.getString("widgets", "") + id + ",")
                .apply();
        showWidget(id);
    }

    private void showWidget(int id) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(getContext()).getAppWidgetInfo(id);
        // An id with no provider info is not shown, though it stays in "widgets".
        if (info != null)
            widgets.addView(widgetHost.createView(getContext(), id, info),
                    new LinearLayout.LayoutParams(info.minWidth, info.minHeight));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The host listens only while the view is attached, so widget updates arrive only then;
        // onDetachedFromWindow stops it.
        widgetHost.startListening();
    }

    @Override
    protected void onDetachedFromWindow() {
        widgetHost.stopListening();
        super.onDetachedFromWindow();
    }
}
