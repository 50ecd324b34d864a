/*
 * Runs the app from launch to home screen and writes a PNG of each screen it reaches. Three apps
 * are installed so the desktop has icons to show. The splash screen is built from a launcher
 * intent, its delay is allowed to pass, and both storage permissions are granted and reported
 * back. The activity the splash then starts is built and saved as the home screen.
 */
package com.calroro.maclauncher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way a user does, Robolectric standing in for the device: a few ordinary apps
 * are installed, the launcher icon opens SplashActivity, the storage permissions are allowed, and
 * each screen reached is written to target/screens/. Run: mvn -B test -Dtest=Start
 */
public class Start extends Base {
    @Test
    public void start() throws Exception {
        installApp("com.example.mail", "Mail", 1);
        installApp("com.example.notes", "Notes", 2);
        installApp("com.example.maps", "Maps", 3);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        screen(splash, "splash");
        // 3500 ms of main-looper time is the wait after which SplashActivityTest shows the
        // permission request on a first run.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Granting in the shadow application keeps later permission checks consistent with the
        // result reported next.
        shadowOf(app).grantPermissions(storage);
        // Request code 10 is the one SplashActivityTest shows the splash using in its permission
        // request.
        splash.onRequestPermissionsResult(10, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // The intent the splash started is built as a real MainActivity here, so any extras it
        // carries take effect.
        Intent next = shadowOf(splash).getNextStartedActivity();
        screen(Robolectric.buildActivity(MainActivity.class, next).setup().get(), "home");
    }

    private static void screen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Setup has already laid out the window, so the decor view has a real size and the bitmap
        // is the full screen.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // mkdirs does nothing when the folder already exists, so repeated runs overwrite the same
        // files.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + name + " -> target/screens/" + name + ".png ("
                + activity.getClass().getSimpleName() + ")");
    }
}
