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
import com.calroro.maclauncher.util.i;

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

    private SplashActivity launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        return splash;
    }

    private Intent answer(SplashActivity splash, int result) {
        if (result == PackageManager.PERMISSION_GRANTED)
            shadowOf(app).grantPermissions(STORAGE);
        splash.onRequestPermissionsResult(10, STORAGE, new int[]{result, result});
        ShadowLooper.idleMainLooper();
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void plainLaunchWaitsLongerOnFirstRunThenOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = answer(splash, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("pkgeName"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunWaits2500() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("isAppLoadingFirstTime", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(10, shadowOf(splash).getLastRequestedPermission().requestCode);
    }

    @Test
    public void themeReferrerOpensHomeWithTheTheme() {
        Intent intent = new Intent().putExtra(Intent.EXTRA_REFERRER,
                Uri.parse("android-app://com.blue.computer.theme"));
        Intent next = answer(launch(intent), PackageManager.PERMISSION_GRANTED);
        assertEquals("com.blue.computer.theme", next.getStringExtra("pkgeName"));
        assertEquals("com.blue.computer.theme", i.getPkgName(app));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isNewIntentCall", false));
    }

    @Test
    public void otherReferrerGetsPlainLaunch() {
        Intent intent = new Intent().putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.other.app"));
        assertFalse(answer(launch(intent), PackageManager.PERMISSION_GRANTED).hasExtra("pkgeName"));
    }

    @Test
    public void pkgExtraIsKeptThoughDenied() {
        for (String permission : STORAGE)
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        SplashActivity splash = launch(new Intent().putExtra("pkg", "com.red.launcher.theme"));
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertEquals("com.red.launcher.theme", i.getPkgName(app));
        assertEquals("Required permission is not granted.!", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedForGoodOpensSettingsDialogAndRechecksOnReturn() {
        SplashActivity splash = launch(new Intent());
        Intent dialog = answer(splash, PackageManager.PERMISSION_DENIED);
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), dialog.getComponent().getClassName());
        shadowOf(app).grantPermissions(STORAGE);
        splash.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null);
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromSettingsStillDeniedFinishes() {
        SplashActivity splash = launch(new Intent());
        answer(splash, PackageManager.PERMISSION_DENIED);
        splash.onActivityResult(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE, 0, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newIntentRunsStartup() {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("pkgeName", "x")).setup();
        splash.newIntent(new Intent().putExtra("pkg", "com.new.launcher.theme"));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals("com.new.launcher.theme", i.getPkgName(app));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
