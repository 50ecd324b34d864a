/*
 * Runs the desktop background's context menu. createMenu fills a fixed list of eight rows under
 * the desktopMenu title, showMenu places it, and onClick dispatches on each row's index tag. Most
 * rows start an activity, dialog or system action and then close the menu through hideMenu, which
 * also tells the DesktopView to hide its menu. The wallpapers and widgets rows instead open a
 * DesktopView submenu and leave this menu up, and opening either one hides the other if it is
 * showing.
 */
package desktop.d;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.R.attr;

import com.calroro.maclauncher.activity.ColorsActivity;
import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.activity.ThemesActivity;
import com.calroro.maclauncher.d.DesktopIconsDialog;
import com.calroro.maclauncher.d.CreateFolderDialog;
import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;
import desktop.b.MenuItem;

import java.util.ArrayList;

public class DesktopMenu implements View.OnClickListener{
    private Context context;
    private View viewContainer;
    private LinearLayout menu;
    private TextView titleTv;
    private final DesktopView desktopView;
    /**
     * Created once in the constructor from the default preferences and handed, together with those
     * preferences, to the desktop-icons dialog.
     */
    public SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    public DesktopMenu(Context context, DesktopView desktopView) {
        this.desktopView = desktopView;

        this.context=context;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu=viewContainer.findViewById(R.id.menu_container);
        ImageView infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // -1 marks the info button; onClick routes it to startInfoActivity instead of a row
        // action.
        infoBtn.setTag(-1);
        menu.removeAllViews();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
    }

    public View getMenu() {
        return viewContainer;
    }
    /**
     * Rows are appended on each call and only hideMenu clears them, so it must run before the menu
     * is built again.
     */
    public void createMenu(){
        titleTv.setText(R.string.desktopMenu);
        ArrayList<MenuItem> appMenu=new ArrayList<>();
        int[] appIcons = {

                R.drawable.ic_themes,
                R.drawable.ic_wallpapers,
                R.drawable.ic_colors,
                R.drawable.widget_icon,
                R.drawable.ic_desktop_icons,
                R.drawable.ic_create_folder,
                R.drawable.ic_lock_screen,
                R.drawable.ic_more_apps

        };
        // Eight entries, one per index of appIcons; the label chosen at index i must match the
        // action at case i in onClick.
        for (int i = 0; i < 8; i++) {
            MenuItem menuItem = new MenuItem();
            if (i == 0) {
                menuItem.label = context.getString(R.string.themes);
                menuItem.icon = appIcons[i];
            } else if(i == 1) {
                menuItem.label = context.getString(R.string.wallpapers);
                menuItem.icon = appIcons[i];
            }else if (i==2) {
                menuItem.label = context.getString(R.string.colors);
                menuItem.icon = appIcons[i];
            }else if (i==3) {
                menuItem.label = context.getString(R.string.widgets);
                menuItem.icon = appIcons[i];
            } else if (i==4) {
                menuItem.label = context.getString(R.string.desktop_icons);
                menuItem.icon = appIcons[i];
            }else if (i==5) {
                menuItem.label = context.getString(R.string.create_folder);
                menuItem.icon = appIcons[i];
            } else if (i==6) {
                menuItem.label = context.getString(R.string.lock_screen);
                menuItem.icon = appIcons[i];
            } else if (i==7) {
                menuItem.label = context.getString(R.string.more_apps);
                menuItem.icon = appIcons[i];
            }

            appMenu.add(menuItem);
        }

        for (int i = 0; i < appMenu.size(); i++){
            View v;
            LayoutInflater lInflater = LayoutInflater.from(context);
            if (i < appMenu.size()-1)
                v = lInflater.inflate(R.layout.menu_item,
                        null, false);
            else
                v = lInflater.inflate(R.layout.last_desktop_menu_item,
                        null, false);
            ((TextView) v.findViewById(R.id.item_text)).setText(appMenu.get(i).label);

            v.findViewById(R.id.item_image).setBackgroundResource(appMenu.get(i).icon);
            // Only rows 1 and 3, wallpapers and widgets, show the right arrow, matching the two
            // rows that keep the menu open.
            if(!(i==1||i==3)){
                v.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
            }else {
                v.findViewById(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
            }
            menu.addView(v);
            // With eight rows, only index 7 uses last_desktop_menu_item and has its divider
            // hidden.
            if (i  == appMenu.size()-1)
                v.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);

            v.setTag(i);
            v.setOnClickListener(this);
        }
    }
    /**
     * x and y go to setX and setY, so they are in the coordinates of the view's parent.
     */
    public void showMenu(int x,int y){
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);

    }
    /**
     * Clears the rows and also calls the DesktopView's hideMenu, so the DesktopView is told every
     * time this menu closes.
     */
    public void hideMenu(){
        menu.removeAllViews();
        desktopView.hideMenu();
        viewContainer.setVisibility(View.GONE);

    }


    @Override
    public void onClick(View v) {

        if((Integer)v.getTag()!=-1)
        switch ((Integer)v.getTag() ){
            case 0:themes();
                break;
            case 1:WallPapers();
                break;
            case 2:Colors();
                break;
            case 3:AddWidgets();
                break;
            case 4:DesktopIcons();
                break;
            case 5:CreateFolder();
                break;
            case 6:lockScreen();
                break;
            case 7:MoreApps();
                break;
        }else {
            startInfoActivity();
        }
        // Wallpapers and widgets open a submenu, so the menu stays visible for them
        if((Integer)v.getTag()==1 || (Integer)v.getTag()==3){

        }else {
            hideMenu();
        }

    }
    public void startInfoActivity(){
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();

    }

    private void themes() {
        context.startActivity(new Intent(context, ThemesActivity.class));
    }

    private void WallPapers() {
        // Hides an open widgets submenu first, so this menu never leaves the widgets and wallpaper
        // submenus showing together.
        if(desktopView.widgetsMenu!=null && desktopView.widgetsMenu.isWidgetsMenuShowing()){
            desktopView.widgetsMenu.hideWidgetMenu();

        }
        // A new wallpaper menu is built when none exists or the existing one is hidden; while it
        // is showing, a second tap does nothing.
        if(desktopView.wallpaperMenu==null){
            desktopView.createWallpaperMenu();
        }else {
            if(!desktopView.wallpaperMenu.isWallpaperMenuShowing()){
                desktopView.createWallpaperMenu();
            }
        }

    }
    /**
     * Started for a result under MainActivity.COLORS_REQUEST, so the activity passed as context
     * receives the outcome in onActivityResult; the context must be an Activity for the cast.
     */
    private void Colors() {
        ((Activity)context).startActivityForResult(new Intent(context, ColorsActivity.class)
                ,MainActivity.COLORS_REQUEST);
        ((Activity)context).overridePendingTransition(attr.indeterminateProgressStyle,attr.progressBarPadding);

    }
    private void AddWidgets() {
        if(desktopView.wallpaperMenu!=null && desktopView.wallpaperMenu.isWallpaperMenuShowing()){
            desktopView.wallpaperMenu.hideWallpaperMenu();

        }

        // Same rule as WallPapers: the widgets menu is built if none exists or it is hidden, and
        // left alone while it is showing.
        if(desktopView.widgetsMenu==null){
            desktopView.createWidgetsMenu();
        }else {
            if(!desktopView.widgetsMenu.isWidgetsMenuShowing()){
                desktopView.createWidgetsMenu();
            }
        }
    }
    private void DesktopIcons() {
        // The dialog receives this menu's preferences and its editor field.
        new DesktopIconsDialog(context,sharedPreferences,editor).showDialog();

    }
    private void CreateFolder() {
        new CreateFolderDialog(context).showDialog();
    }
    /**
     * Tries the store app's search link first; if no app handles that scheme, the
     * ActivityNotFoundException triggers the same search as a web URL.
     */
    private void MoreApps() {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=launcher%20theme")));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/search?q=launcher%20theme")));
        }
    }
    /**
     * Locks only when the device-admin component is already active; otherwise it opens the system
     * prompt to activate it, and the screen is not locked on this tap.
     */
    private void lockScreen() {
        DevicePolicyManager policy =
                (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(context, DeviceAdminReceiver.class);
        if (policy.isAdminActive(admin)) {
            policy.lockNow();
        } else {
            context.startActivity(new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin));
        }
    }
}
