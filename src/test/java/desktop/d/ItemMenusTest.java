/*
 * Robolectric tests that long-press the desktop item at point (40, 42) and tap rows of the menu
 * that opens. Each row's effect is checked through the activity it starts, a toast, a stored
 * preference or an item count. Each test sets up an installed app, a theme or a folder before the
 * activity opens the menu. Removal and icon tests then start a new MainActivity, so the assertions
 * only pass if the change outlived the first activity.
 */
package desktop.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.calroro.maclauncher.Base;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.util.Utils;
import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ItemMenusTest extends Base {
    private static final String MAIL = "com.example.mail";

    @Test
    public void appMenuRows() throws Exception {
        installApp(MAIL, "Mail", 1);
        MainActivity main = startMain();
        // Row 0 of an app's menu launches that app, so the next started activity carries its
        // package name.
        tapRow(longPress(main, 40, 42), 0);
        assertEquals(MAIL, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // The menu's ll_main view, not a numbered row, opens the system app-details screen,
        // addressed by a package URI.
        longPress(main, 40, 42).findViewById(R.id.ll_main).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + MAIL, details.getDataString());
        // With no theme package chosen, row 3 only shows the apply_theme_first toast and opens
        // nothing.
        tapRow(longPress(main, 40, 42), 3);
        assertEquals(app.getString(R.string.apply_theme_first), ShadowToast.getTextOfLatestToast());
        // Row 2 starts an uninstall for the app's package URI and records the package on the
        // activity in appToBeDeletedPkg.
        tapRow(longPress(main, 40, 42), 2);
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals("package:" + MAIL, uninstall.getDataString());
        assertEquals(MAIL, main.appToBeDeletedPkg);
        // Row 1 removes the item, leaving count(null) at zero and no item at that point in a newly
        // started activity.
        tapRow(longPress(main, 40, 42), 1);
        assertEquals(0, count(null));
        assertNull(tap(startMain(), 40, 42));
    }

    @Test
    public void changedIconIsStoredAndDrawn() throws Exception {
        installTheme("com.blue.computer.theme", "Blue", 1);
        Utils.setPkgName(app, "com.blue.computer.theme");
        // With a theme package set through Utils, row 3 opens a dialog instead of the toast, and
        // idling the main looper lets it appear.
        tapRow(longPress(startMain(), 40, 42), 3);
        ShadowLooper.idleMainLooper();
        ViewGroup custom = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((ViewGroup) custom.getChildAt(0)).getChildAt(1).performClick();
        // A second activity is drawn to a bitmap, so the green pixel at (40, 30) shows that the
        // chosen icon was stored, not only shown.
        View desktop = desktop(startMain());
        Bitmap shot = Bitmap.createBitmap(desktop.getWidth(), desktop.getHeight(), Bitmap.Config.ARGB_8888);
        desktop.draw(new Canvas(shot));
        assertEquals(Color.GREEN, shot.getPixel(40, 30));
    }

    @Test
    public void shortcutMenuOpensAndRemovesKeepingThePackage() throws Exception {
        installApp("com.blue.computer.theme", "Blue", 1);
        // These two flags, together with the pkgeName extra, make the activity open with that
        // package on the desktop as a shortcut.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isAppLoadingFirstTime", false)
                .putBoolean("isNewIntentCall", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("pkgeName", "com.blue.computer.theme")).setup().get();
        tapRow(longPress(main, 40, 42), 0);
        assertEquals("com.blue.computer.theme",
                shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
        // Removing the shortcut keeps its package stored under promotionAppPkg while the desktop
        // count drops to zero.
        tapRow(longPress(main, 40, 42), 1);
        assertEquals("com.blue.computer.theme",
                PreferenceManager.getDefaultSharedPreferences(app).getString("promotionAppPkg", null));
        assertEquals(0, count(null));
    }

    @Test
    public void itemMenuOpensAndRemovesAFolder() {
        MainActivity main = startMain();
        ((DesktopView) desktop(main)).addItem("Folder", "Work", "/sdcard/Desktop/Work", "", null);
        tapRow(longPress(main, 40, 42), 0);
        // Row 0 of a folder's menu opens its path as a file URI.
        assertEquals("file:///sdcard/Desktop/Work", shadowOf(main).getNextStartedActivity().getDataString());
        tapRow(longPress(main, 40, 42), 1);
        assertEquals(0, count(null));
        assertNull(tap(main, 40, 42));
    }
}
