/*
 * Checks SplashActivity's startup path: the delay before it asks for storage permissions, which
 * theme package it passes on, and what happens after a grant, an ordinary denial or a permanent
 * denial that goes through the settings dialog. launch builds the activity and advances time;
 * answer reports a permission result and returns the intent that follows. Each test then reads the
 * started activity, the stored theme package, the newest toast or whether the splash is finishing.
 */
package com.calroro.maclauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.calroro.maclauncher.Base;
import com.calroro.maclauncher.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

public class SplashActivityTest extends Base {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private SplashActivity launch(Intent intent, long wait) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // The wait advances the main looper so that the delayed permission request has either run
        // or not yet run when the test inspects it.
        ShadowLooper.idleMainLooper(wait, TimeUnit.MILLISECONDS);
        return splash;
    }

    private Intent answer(SplashActivity splash, boolean allow) {
        int result = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // A grant is recorded in the shadow as well, so later permission checks agree with the
        // reported result.
        if (allow)
            shadowOf(app).grantPermissions(STORAGE);
        // Request code 10 matches the code the splash uses when it asks, as laterRunWaits2500
        // confirms.
        splash.onRequestPermissionsResult(10, STORAGE, new int[]{result, result});
        ShadowLooper.idleMainLooper();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void plainLaunchWaitsLongerOnFirstRunThenOpensHome() {
        SplashActivity splash = launch(new Intent(), 3400);
        // On a first run nothing has been requested by 3400 ms, and the extra 100 ms that follows
        // brings the wait to 3500 ms.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = answer(splash, true);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A launch with no referrer and no extra opens home without a theme package.
        assertFalse(next.hasExtra("pkgeName"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunWaits2500() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("isAppLoadingFirstTime", false).commit();
        // Once the first-run flag is false, the request is already made at 2500 ms, with code 10.
        assertEquals(10, shadowOf(launch(new Intent(), 2500)).getLastRequestedPermission().requestCode);
    }

    @Test
    public void themeReferrerOpensHomeWithTheTheme() {
        Intent intent = new Intent().putExtra(Intent.EXTRA_REFERRER,
                Uri.parse("android-app://com.blue.computer.theme"));
        Intent next = answer(launch(intent, 3500), true);
        assertEquals("com.blue.computer.theme", next.getStringExtra("pkgeName"));
        // The package is both passed on as the pkgeName extra and stored, and the new-intent flag
        // is set for MainActivity to act on.
        assertEquals("com.blue.computer.theme", Utils.getPkgName(app));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isNewIntentCall", false));
    }

    @Test
    public void otherReferrerGetsPlainLaunch() {
        Intent intent = new Intent().putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.other.app"));
        assertFalse(answer(launch(intent, 3500), true).hasExtra("pkgeName"));
    }

    @Test
    public void pkgExtraIsKeptThoughDenied() {
        // Forcing the rationale to true makes the denial an ordinary one, so the splash shows a
        // toast and finishes instead of opening settings.
        for (String permission : STORAGE)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        SplashActivity splash = launch(new Intent().putExtra("pkg", "com.red.launcher.theme"), 3500);
        answer(splash, false);
        // A "pkg" extra is stored before the permission result, so it is kept even when access is
        // refused.
        assertEquals("com.red.launcher.theme", Utils.getPkgName(app));
        assertEquals("Required permission is not granted.!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedForGoodOpensSettingsDialogAndRechecksOnReturn() {
        SplashActivity splash = launch(new Intent(), 3500);
        // With the rationale false, which is the default, the denial counts as permanent and the
        // easypermissions settings dialog is started.
        Intent dialog = answer(splash, false);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), dialog.getComponent().getClassName());
        shadowOf(app).grantPermissions(STORAGE);
        // Coming back with the settings request code makes the splash check again; it now sees the
        // grant made above.
        splash.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null);
        // 1500 ms is enough for the home screen to be started after the recheck.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromSettingsStillDeniedFinishes() {
        SplashActivity splash = launch(new Intent(), 3500);
        answer(splash, false);
        // No grant has been made here, so the recheck still fails and the splash finishes.
        splash.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newIntentRunsStartup() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("pkgeName", "x")).setup();
        // A new intent reruns startup, and its "pkg" extra replaces the package from the first
        // launch.
        splash.newIntent(new Intent().putExtra("pkg", "com.new.launcher.theme"));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("com.new.launcher.theme", Utils.getPkgName(app));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
