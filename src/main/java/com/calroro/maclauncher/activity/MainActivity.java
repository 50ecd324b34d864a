/*
 * Sets up the home screen. It colours the top bar from "barColor", feeds a signal-strength
 * listener, and on the first run fills the desktop with every launchable app except this one.
 * Theme launches arrive through the starting intent or a later one; applyTheme records the
 * package, may add a shortcut item for it, then reloads the theme's icon bitmaps into
 * themeAppIcons for the icon-change dialog. Desktop taps come back through onItemClickListener.
 * Results from the colour picker, the uninstaller and the widget-bind screen are routed in
 * onActivityResult by request code.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.calroro.maclauncher.g.AppInfo;
import com.calroro.maclauncher.util.Utils;
import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;

import java.io.File;
import java.util.ArrayList;

/**
 * The home screen: a top bar with the signal icon over the desktop.
 */
public class MainActivity extends Activity {
    /**
     * These request codes differ from each other and from DesktopView.BIND_WIDGET_REQUEST (20), so
     * onActivityResult can tell the answers apart.
     */
    public static final int COLORS_REQUEST = 19;
    private static final int UNINSTALL_REQUEST = 21;
    /** No purchase is made here, so it stays false. */
    public static boolean isAdRemoved;
    /**
     * Read when an uninstall returns RESULT_OK: every desktop slot holding this package is
     * emptied.
     */
    public String appToBeDeletedPkg;
    /** The applied theme's icons; empty without a theme. */
    public ArrayList<Bitmap> themeAppIcons = new ArrayList<>();
    private SharedPreferences preferences;
    private DesktopView desktopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default, 0xFFE0E0E0, equals the first entry of ColorsActivity's COLORS, so an unset
        // preference looks the same as picking that entry.
        findViewById(R.id.top_bar).setBackgroundColor(preferences.getInt("barColor", 0xFFE0E0E0));
        SignalStrengthListener listener = new SignalStrengthListener();
        listener.setImageView(findViewById(R.id.iv_signal));
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
                .listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        desktopView = findViewById(R.id.desktop_view);

        // The flag defaults to true and is cleared right after the scan, so only the first start
        // scans; later starts skip it.
        if (preferences.getBoolean("isAppLoadingFirstTime", true)) {
            PackageManager pm = getPackageManager();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            // Each launcher activity becomes one "App" item, so an app with two launcher
            // activities gives two items with the same package. The launcher's own package is left
            // out.
            for (ResolveInfo app : pm.queryIntentActivities(launcher, 0))
                if (!app.activityInfo.packageName.equals(getPackageName()))
                    desktopView.addItem("App", app.loadLabel(pm).toString(),
                            app.activityInfo.packageName, "", toBitmap(app.loadIcon(pm)));
            preferences.edit().putBoolean("isAppLoadingFirstTime", false).apply();
        }
        // Runs on every create, so even a plain start reloads the applied theme's icons.
        applyTheme(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, not the one that first created
        // the activity.
        setIntent(intent);
        applyTheme(intent);
    }

    /**
     * Takes up a theme launch (the theme applied, a shortcut to it put on the desktop once), then
     * loads the applied theme's icons.
     */
    private void applyTheme(Intent intent) {
        String pkg = intent.getStringExtra("pkgeName");
        // The "pkgeName" extra and the "isNewIntentCall" flag are both needed. The flag is cleared
        // below, so the same intent seen again neither reapplies the theme nor adds a second
        // shortcut.
        if (pkg != null && preferences.getBoolean("isNewIntentCall", false)) {
            Utils.setPkgName(this, pkg);
            // No shortcut is added when one for this package is already on the desktop, or when
            // the package equals the stored "promotionAppPkg".
            if (!desktopView.hasItem("Shortcut", pkg)
                    && !pkg.equals(preferences.getString("promotionAppPkg", null))) {
                try {
                    PackageManager pm = getPackageManager();
                    ApplicationInfo theme = pm.getApplicationInfo(pkg, 0);
                    desktopView.addItem("Shortcut", theme.loadLabel(pm).toString(), pkg,
                            preferences.getString("onNewIntentCallTime", ""),
                            toBitmap(theme.loadIcon(pm)));
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(this, "Theme is not installed", Toast.LENGTH_LONG).show();
                }
            }
            preferences.edit().putBoolean("isNewIntentCall", false).apply();
        }
        // Runs even when no theme launch was taken up, reading back the package set now or on an
        // earlier call; null means no theme.
        loadThemeIcons(Utils.getPkgName(this));
    }

    /** The drawables the theme package names in its string-array icon_pack. */
    private void loadThemeIcons(String pkg) {
        // Cleared first, so a failed or absent theme leaves an empty list rather than the previous
        // theme's icons.
        themeAppIcons.clear();
        if (pkg == null)
            return;
        try {
            Resources res = getPackageManager().getResourcesForApplication(pkg);
            // getIdentifier returns 0 when the theme has no icon_pack array, and getStringArray(0)
            // then throws Resources.NotFoundException, which the catch below absorbs.
            for (String name : res.getStringArray(res.getIdentifier("icon_pack", "array", pkg))) {
                int id = res.getIdentifier(name, "drawable", pkg);
                // A name with no matching drawable is skipped, so the list can be shorter than the
                // array.
                if (id != 0)
                    themeAppIcons.add(toBitmap(res.getDrawable(id, null)));
            }
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            // A theme without icons: the list stays empty.
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // Every icon is drawn into a fixed 96x96 px ARGB bitmap whatever the drawable's own size;
        // a 192 px drawable is scaled down by the bounds set next.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Opens an app by its package, or a folder by its path. */
    public void onItemClickListener(AppInfo app, String time) {
        // isApp is false only for "Folder" items, whose pkg holds a file path. The time argument
        // is not read here.
        if (app.isApp) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(app.pkg);
            if (launch != null)
                startActivity(launch);
            else
                Toast.makeText(this, app.label + " is not installed", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Asks for any app that handles the "resource/folder" type on the file URI; if
                // none exists, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(new File(app.pkg)), "resource/folder"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can open " + app.label, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void uninstallApp(String pkg) {
        // EXTRA_RETURN_RESULT makes the uninstaller report back, so onActivityResult learns
        // whether the package was removed.
        startActivityForResult(new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_RETURN_RESULT, true), UNINSTALL_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing, for every request code.
        if (resultCode != RESULT_OK)
            return;
        // A missing "color" extra would give 0 (fully transparent). A missing widget id gives -1.
        if (requestCode == COLORS_REQUEST)
            findViewById(R.id.top_bar).setBackgroundColor(data.getIntExtra("color", 0));
        else if (requestCode == UNINSTALL_REQUEST)
            desktopView.removeItems(appToBeDeletedPkg);
        else if (requestCode == DesktopView.BIND_WIDGET_REQUEST)
            desktopView.widgetBound(data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
}
