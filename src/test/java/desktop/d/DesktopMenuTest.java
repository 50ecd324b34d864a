/*
 * Checks each row of the desktop menu, which opens on a long press at the empty spot (280, 300).
 * Rows 0 to 7 open themes, the wallpaper menu, colors, the widgets menu, the desktop-icons dialog,
 * the new-folder dialog, lock screen and the store search, in that order. Several tests start a
 * second MainActivity to check that a choice persists. dialog and ok act on the newest
 * AlertDialog, and row returns the activity a row starts.
 */
package desktop.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calroro.maclauncher.Base;
import com.calroro.maclauncher.activity.ColorsActivity;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.activity.ThemesActivity;
import com.macos.launcher.launchermac.maclauncher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class DesktopMenuTest extends Base {
    /**
     * Returns null when the row starts no activity, as for the rows that open a side menu or a
     * dialog.
     */
    private Intent row(MainActivity main, int k) {
        tapRow(longPress(main, 280, 300), k);
        return shadowOf(main).getNextStartedActivity();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted, such as toasts or saving.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void themesOpensThemesActivity() {
        assertEquals(ThemesActivity.class.getName(), row(startMain(), 0).getComponent().getClassName());
    }

    @Test
    public void wallpaperPickIsTheBackgroundAfterRestart() {
        MainActivity main = startMain();
        tapRow(longPress(main, 280, 300), 1);
        // The wallpaper menu is now the visible menu; row 1 chooses the second wallpaper.
        tapRow(shownMenu(main), 1);
        // A fresh MainActivity still shows wallpaper_2, so the choice is stored and not just
        // applied to the open view.
        assertEquals(R.drawable.wallpaper_2, shadowOf(desktop(startMain()).getBackground()).getCreatedFromResId());
    }

    @Test
    public void colorPickPaintsTheBar() {
        MainActivity main = startMain();
        tapRow(longPress(main, 280, 300), 2);
        // The colors screen is started for a result, which is passed back below as if the user
        // returned from it.
        Intent colors = shadowOf(main).getNextStartedActivityForResult().intent;
        ColorsActivity activity = Robolectric.buildActivity(ColorsActivity.class, colors).setup().get();
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(main).receiveResult(colors, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        int blue = 0xFF1E88E5;
        assertEquals(blue, ((ColorDrawable) main.findViewById(R.id.top_bar).getBackground()).getColor());
        // A new MainActivity starts with the same bar colour, so the pick is saved.
        assertEquals(blue, ((ColorDrawable) startMain().findViewById(R.id.top_bar).getBackground()).getColor());
    }

    @Test
    public void widgetIsShownAndComesBackAfterRestart() {
        AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
        clock.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
        clock.providerInfo = new ActivityInfo();
        clock.providerInfo.nonLocalizedLabel = "Clock";
        // The fake provider is the only one reported, so it becomes row 0 of the widgets menu.
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(clock);
        // With binding allowed, the widget can be added without a permission prompt.
        shadowOf(AppWidgetManager.getInstance(app)).setAllowedToBindAppWidgets(true);
        MainActivity main = startMain();
        tapRow(longPress(main, 280, 300), 3);
        tapRow(shownMenu(main), 0);
        // The widget must be the first child of the desktop's first child in both the current
        // activity and a restarted one.
        for (MainActivity home : new MainActivity[]{main, startMain()})
            assertTrue(((ViewGroup) ((ViewGroup) desktop(home)).getChildAt(0)).getChildAt(0)
                    instanceof AppWidgetHostView);
    }

    @Test
    public void desktopIconsOffHidesTheItems() throws Exception {
        installApp("com.example.mail", "Mail", 1);
        MainActivity main = startMain();
        tapRow(longPress(main, 280, 300), 4);
        // Chooses the first entry of the dialog's list before confirming with OK.
        dialog().getListView().performItemClick(null, 0, 0);
        ok();
        // With icons hidden, a long press on the app's slot gives the desktop menu instead of the
        // Mail menu.
        assertEquals(main.getString(R.string.desktopMenu), ((TextView) longPress(main, 40, 42)
                .findViewById(R.id.item_lable)).getText());
    }

    @Test
    public void createFolderMakesTheDirectoryAndItsItemButRefusesAnEmptyName() {
        MainActivity main = startMain();
        row(main, 5);
        // Confirming with an empty name shows a toast and writes nothing to the store.
        ok();
        assertEquals("Give a new folder name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(null));
        row(main, 5);
        ((EditText) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("Work");
        ok();
        File work = new File(Environment.getExternalStorageDirectory(), "Desktop/Work");
        assertTrue(work.isDirectory());
        // The folder row keeps the directory's full path in its pkg column.
        assertEquals(1, count("type = 'Folder' AND pkg = ?", work.getPath()));
    }

    @Test
    public void lockScreenLocksAsAdminElseAsksForIt() {
        MainActivity main = startMain();
        // Without an active device admin, the row asks for admin rights rather than locking.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, row(main, 6).getAction());
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DeviceAdminReceiver.class));
        // With an active admin, the same row locks the screen.
        row(main, 6);
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
    }

    @Test
    public void moreAppsSearchesTheStore() {
        assertEquals("market://search?q=launcher%20theme", row(startMain(), 7).getDataString());
    }

    @Test
    public void infoButtonToasts() {
        longPress(startMain(), 280, 300).findViewById(R.id.item_info).performClick();
        assertEquals("TODO Item", ShadowToast.getTextOfLatestToast());
    }
}
