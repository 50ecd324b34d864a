/*
 * Shows a splash layout, then opens MainActivity once both storage permissions are held. onCreate
 * waits waitTime and calls startup only when the launching intent has no pkgeName extra, while
 * onNewIntent calls startup at once. startup saves any pkg extra, then either requests permissions
 * or calls launchMainActivity. The permission callbacks and the settings-screen result also lead
 * to launchMainActivity. After splashTime it finishes this activity and starts MainActivity,
 * passing along a package name if one was found.
 */
package com.calroro.maclauncher.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.calroro.maclauncher.util.Utils;
import com.macos.launcher.launchermac.maclauncher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends Activity
        implements EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {
    private static final String TAG = "SplashActivity999";
    private static final int STORAGE_PERMISSION_REQUEST = 10;
    private static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Delay used by launchMainActivity. The onCreate path sets it to 0, so only the onNewIntent
     * path, when onCreate's runnable has not run, waits the full 1500 ms.
     */
    protected int splashTime = 1500;
    protected int waitTime = 2500;
    /**
     * Read by startup and launchMainActivity; onNewIntent replaces it, so runnables that run later
     * see the newest intent.
     */
    Intent intent = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.splash_screen);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing flag counts as a first launch and gives the longer 3500 ms wait; below API
            // 23 the wait stays at 2500 ms.
            boolean isAppLoadingFirstTime = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean("isAppLoadingFirstTime", true);

            if (isAppLoadingFirstTime) {
                waitTime = 3500;
            } else {
                waitTime = 2500;
            }
        }
        Log.i(TAG, "wait Time= " + waitTime);

        intent = getIntent();
        Log.i(TAG, "pkgeName()" + intent.hasExtra("pkgeName") + " value: " + intent.getStringExtra("pkgeName"));
        // A runnable posted on a view runs on the main thread after the delay. Intents carrying
        // pkgeName skip startup here, so only onNewIntent continues from them.
        findViewById(R.id.iv_app_icon).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!intent.hasExtra("pkgeName")) {
                    splashTime = 0;
                    Log.i(TAG, "onCreate Startup");
                    startup();
                }
            }
        }, waitTime);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(TAG, "onNewIntent");
        this.intent = intent;
        startup();
        Log.i(TAG, "onNewIntent Startup");
    }

    private void startup() {
        // The pkg extra is stored under the pkg key; a null value leaves any earlier saved value
        // in place.
        if (intent.hasExtra("pkg")) {
            String pkgName = intent.getStringExtra("pkg");
            if (pkgName != null) {
                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("pkg", pkgName);
                editor.apply();
            }
        }

        // Without both permissions the system answer comes back in onRequestPermissionsResult,
        // which hands it to EasyPermissions.
        if (!Utils.hasPermissions(this, PERMISSIONS)) {
            androidx.core.app.ActivityCompat.requestPermissions(this, PERMISSIONS,
                    STORAGE_PERMISSION_REQUEST);
        } else {
            launchMainActivity();
            Log.i(TAG, "launchMainActivity()");
        }
    }

    private void launchMainActivity() {
        findViewById(R.id.iv_app_icon).postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish is called before startActivity, and the rest of the runnable still runs
                // to start MainActivity.
                finish();
                String pkg = null;
                // Up to API 21 the package comes from the pkgeName extra. Above that it comes only
                // from the referrer host when that host matches one of the listed substrings or
                // exact names, and that host is also saved through Utils.setPkgName.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    pkg = intent.getStringExtra("pkgeName");
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    if (getReferrer() != null && (
                            getReferrer().getHost().contains("computer.theme")
                                    || getReferrer().getHost().contains("launcher.theme")
                                    || getReferrer().getHost().equals("com.go.samsung.s7.edge.launcher")
                                    || getReferrer().getHost().equals("com.go.galaxy.s7.launcher")
                                    || getReferrer().getHost().equals("com.launcher.for.galaxy.s8.edge"))) {
                        pkg = getReferrer().getHost();
                    }
                    if (pkg != null)
                        Utils.setPkgName(SplashActivity.this, pkg);
                }

                if (pkg != null) {
                    final Context context = SplashActivity.this;
                    Intent mIntent = new Intent(context, MainActivity.class);
                    mIntent.putExtra("pkgeName", pkg);
                    // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity in the task and
                    // delivers this intent to it instead of creating another.
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String strDate = sdf.format(Calendar.getInstance().getTime());
                    SharedPreferences preferences = PreferenceManager
                            .getDefaultSharedPreferences(SplashActivity.this);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Saves the launch time as text plus a flag for this package-carrying launch;
                    // apply writes them in the background.
                    editor.putString("onNewIntentCallTime", strDate);
                    editor.putBoolean("isNewIntentCall", true);
                    editor.apply();

                    startActivity(mIntent);
                    Log.i(TAG, "newIntent launch");
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    Log.i(TAG, "simple launch");
                }
            }
        }, splashTime);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());
        // Both permissions are checked again because this callback can fire when only some of the
        // requested ones were granted.
        if (Utils.hasPermissions(this, PERMISSIONS)) {
            launchMainActivity();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // Permanently denied permissions open the app settings screen, whose result returns to
        // onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            Toast.makeText(this, "Required permission is not granted.!",
                    Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored here.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (Utils.hasPermissions(this, PERMISSIONS)) {
                launchMainActivity();
            } else {
                Toast.makeText(this, "Required permission is not granted.!",
                        Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
    /**
     * The rationale callbacks are required by the interface and do nothing.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {}
    @Override
    public void onRationaleDenied(int requestCode) {}


}
