/*
 * Builds and runs the context menu for an app icon on the desktop. createMenu fills one inflated
 * view with a title and rows for a given ViewItem, and showMenu places it at the given
 * coordinates. onClick dispatches on each row's index tag to open, remove, uninstall or change the
 * icon, while the header tagged -1 opens the system app-details screen. Every click ends in
 * hideMenu, which empties the rows, so the next createMenu starts from an empty list.
 */
package desktop.d;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.R.style;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.g.AppInfo;
import com.calroro.maclauncher.util.Utils;
import com.macos.launcher.launchermac.maclauncher.R;

import desktop.b.MenuItem;
import desktop.b.ViewItem;

import java.util.ArrayList;

public class AppMenu implements View.OnClickListener{
    private Context context;
    private View viewContainer;
    /**
     * Set by createMenu and read by every action, so a click before the first createMenu has no
     * item to act on.
     */
    private ViewItem viewItem;
    private LinearLayout menu;
    private TextView titleTv;
    private desktop.c.OnViewItemClickListener onViewItemClickListener;
    public AppMenu(Context context, desktop.c.OnViewItemClickListener onViewItemClickListener) {
        this.context=context;
        this.onViewItemClickListener=onViewItemClickListener;
        // Inflated without a parent, so the caller must add the view returned by getMenu to its
        // own layout before showMenu can make anything visible.
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu=viewContainer.findViewById(R.id.menu_container);
        LinearLayout  ll_main=viewContainer.findViewById(R.id.ll_main);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        ll_main.setOnClickListener(this);
        // -1 marks the header as the app-info target, and onClick tells it apart from the row
        // indices 0 to 3 by this value; every clickable view here carries an Integer tag, so the
        // cast in onClick holds.
        ll_main.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;

    }
    /**
     * Rows are appended to the container, not replaced, so hideMenu must run between two calls or
     * the rows pile up.
     */
    public void createMenu(ViewItem viewItem){
        this.viewItem=viewItem;
        titleTv.setText(viewItem.label);
        ArrayList<MenuItem> appMenu=getAppMenu();

        for (int i = 0; i < appMenu.size(); i++){
            View v;
            LayoutInflater lInflater = LayoutInflater.from(context);
            // All rows but the last use menu_item: with four entries, indices 0 to 2 get menu_item
            // and index 3 gets last_desktop_menu_item, whose divider is also hidden below.
            if (i < appMenu.size()-1)
                v = lInflater.inflate(R.layout.menu_item,
                        null, false);
            else
                v = lInflater.inflate(R.layout.last_desktop_menu_item,
                        null, false);
            ((TextView) v.findViewById(R.id.item_text)).setText(appMenu.get(i).label);
            v.findViewById(R.id.item_image).setBackgroundResource(appMenu.get(i).icon);
            menu.addView(v);
            if (i  == appMenu.size()-1)
                v.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);

            // The tag is the row's index, which onClick maps back to an action, so the order in
            // getAppMenu and the switch cases must stay in step.
            v.setTag(i);
            v.setOnClickListener(this);
        }
    }
    public void showMenu(int x,int y){
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);

    }
    public void hideMenu(){
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }
    private ArrayList<MenuItem> getAppMenu() {

        ArrayList<MenuItem> appMenu=new ArrayList<>();
        int[] appIcons = {

                R.drawable.ic_open,
                R.drawable.ic_remove,
                R.drawable.uninstall,
                R.drawable.ic_change_icon


        };

        for (int i = 0; i < 4; i++) {
            MenuItem menuItem = new MenuItem();
            if (i == 0) {
                menuItem.label = context.getString(R.string.open);

                menuItem.icon = appIcons[i];
            } else if(i == 1) {
                menuItem.label = context.getString(R.string.remove);
                menuItem.icon = appIcons[i];
            }else if (i==2) {
                menuItem.label = context.getString(R.string.uninstall);
                menuItem.icon = appIcons[i];
            }else if (i==3) {
                menuItem.label = context.getString(R.string.change_foler_icon);
                menuItem.icon = appIcons[i];
            }

            appMenu.add(menuItem);
        }
        return appMenu;
    }


    @Override
    public void onClick(View v) {

        if((Integer)v.getTag()!=-1)
        switch ((Integer)v.getTag() ){
            case 0:open();
                break;
            case 1:removeItem();
                break;
            case 2:unInstallApp();
                break;
            case 3:changeIcon();
                break;


        }else {
            startInfoActivity(viewItem.pkg);

        }
        hideMenu();

    }
    /**
     * Opens the system details page for the package through a package: URI; if no activity handles
     * that, it falls back to the general app list, which is started without the new-task flag.
     */
    private void startInfoActivity(String pkgName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse("package:" + pkgName);
            intent.setData(uri);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e){
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }

    private void open() {
        ((MainActivity) context).
                onItemClickListener(new AppInfo(viewItem.label, true,
                        style.Widget_AppCompat_Toolbar, viewItem.pkg,false),"");

    }
    /**
     * Deletes the stored item, marks its slot as AppEmpty and releases the icon through recycle,
     * nulling the field so the released icon is not used again, then calls the listener with (0,
     * 0).
     */
    private void removeItem() {
        desktop.a.DatabaseHelper.deleteItem(viewItem);
        viewItem.type="AppEmpty";
        if(viewItem.icon!=null){
            viewItem.icon.recycle();
            viewItem.icon=null;
        }
        onViewItemClickListener.onItemClick(0,0);

    }
    /**
     * Records the package on the activity first, so the field is already set when uninstallApp
     * runs.
     */
    private void unInstallApp() {
        ((MainActivity)context).appToBeDeletedPkg=viewItem.pkg;
        ((MainActivity)context).uninstallApp(viewItem.pkg);
    }
    private void changeIcon() {
        // Both checks must pass: getPkgName must return a value and MainActivity must hold at
        // least one theme icon; otherwise a long toast with apply_theme_first is shown instead of
        // the dialog.
        if(Utils.getPkgName(context)!=null && ((MainActivity) context).themeAppIcons.size()>0){

            new com.calroro.maclauncher.d.ChangeIconDialog(context,viewItem).showDialog();
        }else {
            Toast.makeText(context, context.getString(R.string.apply_theme_first), Toast.LENGTH_LONG).show();
        }
    }
}
