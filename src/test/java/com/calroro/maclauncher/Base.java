/*
 * Holds the setup shared by the launcher tests: fake installed apps and themes in Robolectric's
 * package manager, a reader for the desktop database, and helpers that drive the desktop view by
 * touch. Each touch helper runs the main looper after sending its events, so menus, toasts and
 * started activities can be checked right after the call returns. tap and longPress build on
 * touch, and longPress and tapRow together let tests open a menu and choose one of its rows.
 */
package com.calroro.maclauncher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calroro.maclauncher.activity.MainActivity;
import com.macos.launcher.launchermac.maclauncher.R;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

/** The setup the tests share: the device's other apps stood in, and a user's touches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class Base {
    /**
     * Every package, preference and database the tests touch belongs to this application object.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    /** Installs an app with a launcher activity in Robolectric's package manager. */
    protected void installApp(String pkg, String label, long installTime) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The activity and its MAIN/LAUNCHER filter are what make the package appear in
        // launcher-app queries, which a PackageInfo on its own does not.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** A theme app: its icon_pack names two drawables, red and green. */
    protected void installTheme(String pkg, String label, long installTime) throws Exception {
        installApp(pkg, label, installTime);
        Resources own = app.getResources();
        // Calls for this package's resources return the overridden object below, which shares the
        // assets and configuration of the test app.
        ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(),
                own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // Resource ids are the name's length, so "red" resolves to 3 and "green" to 5; any
                // other package gets 0.
                return pkg.equals(defPackage) ? name.length() : 0;
            }

            @Override
            public String[] getStringArray(int id) {
                // Returns the same two names for any array id.
                return new String[]{"red", "green"};
            }

            @Override
            public Drawable getDrawable(int id, Theme theme) {
                // Only id 3, the one "red" resolves to, gives a red drawable; every other id,
                // including 5 for "green", gives green.
                return new ColorDrawable(id == 3 ? Color.RED : Color.GREEN);
            }
        });
    }

    /** Rows of the desktop store that match. */
    protected long count(String where, String... args) {
        // Reads the file that DatabaseHelper writes, opened read-only and closed again, so the
        // count does not depend on the app's open connection.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("desktop.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // A null where clause counts every row.
        long rows = DatabaseUtils.queryNumEntries(db, "items", where, args);
        db.close();
        return rows;
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static View desktop(MainActivity main) {
        return main.findViewById(R.id.desktop_view);
    }

    protected static void touch(View view, float x, float y, long holdMillis) {
        long down = SystemClock.uptimeMillis();
        // The pointer never moves between down and up, so only the time in between decides whether
        // the view sees a tap or a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper by holdMillis lets any delayed callbacks posted on the down
        // event, such as a long-press check, run before the up event arrives.
        ShadowLooper.idleMainLooper(holdMillis, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, x, y, 0));
        // Flushes the work posted by the up event, such as starting an activity or showing a menu.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the desktop and gives the package or data of the activity started. */
    protected static String tap(MainActivity main, float x, float y) {
        touch(desktop(main), x, y, 0);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Prefers the intent's data URI, as for a folder, and otherwise gives the target
        // component's package; null means no activity was started.
        return started == null ? null : started.getData() != null ? started.getData().toString()
                : started.getComponent().getPackageName();
    }

    /** Long-presses the desktop and gives the menu that shows. */
    protected static View longPress(MainActivity main, float x, float y) {
        touch(desktop(main), x, y, 1000);
        // Returns null if the press opened no visible menu.
        return shownMenu(main);
    }

    protected static View shownMenu(MainActivity main) {
        ViewGroup desktop = (ViewGroup) desktop(main);
        View shown = null;
        // A child counts as a menu when it contains the menu_container row list; if several are
        // visible, the last one in child order wins.
        for (int k = 0; k < desktop.getChildCount(); k++)
            if (desktop.getChildAt(k).findViewById(R.id.menu_container) != null
                    && desktop.getChildAt(k).getVisibility() == View.VISIBLE)
                shown = desktop.getChildAt(k);
        return shown;
    }

    /** Taps row k of the menu. */
    protected static void tapRow(View menu, int k) {
        ((ViewGroup) menu.findViewById(R.id.menu_container)).getChildAt(k).performClick();
        // Idling runs whatever the row's click posted before the test goes on to check it.
        ShadowLooper.idleMainLooper();
    }
}
