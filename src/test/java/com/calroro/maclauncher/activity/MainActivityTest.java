/*
 * Checks MainActivity's desktop behaviour through the shared helpers: how the first run fills the
 * desktop, how a theme launch loads icons and adds a shortcut, taps on removed apps and on
 * folders, uninstalling, signal icons, and long-press menus. Desktop slots are reached by touch,
 * and each test reads the result from the next started intent, a toast, the SQLite store or a
 * preference.
 */
package com.calroro.maclauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.maclauncher.Base;
import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

public class MainActivityTest extends Base {
    private static final String THEME = "com.blue.computer.theme";

    @Test
    public void firstRunFillsDesktopWithAppsOnce() throws Exception {
        installApp("com.example.mail", "Mail", 1);
        installApp("com.example.notes", "Notes", 2);
        Set<String> first = new HashSet<>();
        MainActivity main = startMain();
        // Slots 0 and 1 sit at x 40 and 120 on the row at y 42; a set is used because the test
        // does not fix which app lands in which slot.
        first.add(tap(main, 40, 42));
        first.add(tap(main, 120, 42));
        assertEquals(Set.of("com.example.mail", "com.example.notes"), first);
        // With only two apps, the third slot is empty and tapping it starts nothing.
        assertNull(tap(main, 200, 42));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isAppLoadingFirstTime", true));
        installApp("com.example.maps", "Maps", 3);
        main = startMain();
        // An app installed after the first run is not added, so the same two apps stay in the
        // first two slots and the third stays empty.
        assertEquals(first, Set.of(tap(main, 40, 42), tap(main, 120, 42)));
        assertNull(tap(main, 200, 42));
    }

    private MainActivity themeLaunch(String time) {
        // These preferences make the next start act as a theme launch; the stored time is later
        // saved on the shortcut row.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isNewIntentCall", true)
                .putString("onNewIntentCallTime", time).commit();
        return Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("pkgeName", THEME)).setup().get();
    }

    @Test
    public void themeLaunchLoadsIconsAndAddsOneShortcut() throws Exception {
        installTheme(THEME, "Blue", 1);
        MainActivity main = themeLaunch("2026-12-01 10:00:00");
        // The fake theme names two drawables, so two icons load; the first is "red", which
        // resolves to id 3 and gives a red drawable.
        assertEquals(2, main.themeAppIcons.size());
        assertEquals(Color.RED, main.themeAppIcons.get(0).getPixel(5, 5));
        assertEquals(1, count("type = 'Shortcut' AND pkg = ? AND time = ?", THEME, "2026-12-01 10:00:00"));
        // The flag is cleared once handled, so a later plain start does not add another shortcut.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isNewIntentCall", true));
        themeLaunch("2026-12-02 10:00:00");
        // A second theme launch with a different time still leaves a single shortcut row.
        assertEquals(1, count("type = 'Shortcut'"));
        // A plain start with no theme intent still loads both theme icons.
        assertEquals(2, startMain().themeAppIcons.size());
    }

    @Test
    public void noShortcutForThePromotedApp() throws Exception {
        installTheme(THEME, "Blue", 1);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("promotionAppPkg", THEME).commit();
        themeLaunch("2026-12-01 10:00:00");
        assertEquals(0, count("type = 'Shortcut'"));
    }

    @Test
    public void tapOnAGoneAppToastsAndOnAFolderViewsIt() throws Exception {
        installApp("com.example.mail", "Mail", 1);
        MainActivity main = startMain();
        // Removing the package after start leaves its slot on the desktop, so the tap reaches an
        // app that is no longer installed.
        shadowOf(app.getPackageManager()).deletePackage("com.example.mail");
        assertNull(tap(main, 40, 42));
        assertEquals("Mail is not installed", ShadowToast.getTextOfLatestToast());
        ((DesktopView) desktop(main)).addItem("Folder", "Work", "/sdcard/Desktop/Work", "", null);
        // The folder goes into the next free slot, and the tap opens a view of the folder path as
        // a file URI.
        assertEquals("file:///sdcard/Desktop/Work", tap(main, 120, 42));
    }

    @Test
    public void uninstallRemovesThePackagesSlots() throws Exception {
        installApp("com.example.mail", "Mail", 1);
        MainActivity main = startMain();
        // Sets the package the result handler will remove once the uninstall result comes back.
        main.appToBeDeletedPkg = "com.example.mail";
        main.uninstallApp("com.example.mail");
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        // Only an OK result from the uninstall screen deletes the package's rows, which leaves the
        // store empty and the slot blank.
        shadowOf(main).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertEquals(0, count(null));
        assertNull(tap(main, 40, 42));
    }

    @Test
    public void eachSignalLevelHasItsIcon() {
        MainActivity main = startMain();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener listener = shadowOf(telephony).getListener();
        Set<Integer> icons = new HashSet<>();
        // Levels 0 to 5 are sent one by one; each must select a different resource, so six
        // distinct ids are expected.
        for (final int level : new int[]{0, 1, 2, 3, 4, 5}) {
            // The anonymous subclass fixes getLevel, so only the level decides which icon is
            // chosen.
            listener.onSignalStrengthsChanged(new SignalStrength() {
                @Override
                public int getLevel() {
                    return level;
                }
            });
            icons.add(shadowOf(((ImageView) main.findViewById(R.id.iv_signal)).getDrawable())
                    .getCreatedFromResId());
        }
        assertEquals(6, icons.size());
    }

    @Test
    public void longPressShowsAppMenuOnAnAppAndDesktopMenuElsewhere() throws Exception {
        installApp("com.example.mail", "Mail", 1);
        MainActivity main = startMain();
        assertEquals("Mail", ((TextView) longPress(main, 40, 42).findViewById(R.id.item_lable)).getText());
        // A short touch away from any item dismisses the app menu.
        touch(desktop(main), 280, 300, 0);
        assertNull(shownMenu(main));
        assertEquals(main.getString(R.string.desktopMenu),
                ((TextView) longPress(main, 280, 300).findViewById(R.id.item_lable)).getText());
    }
}
