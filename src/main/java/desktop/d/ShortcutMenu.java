/*
 * Shows the open and remove context menu for a shortcut item under the systemMenu title.
 * createMenu stores the item and appends two rows tagged 0 and 1, and onClick dispatches on the
 * tag. Each click ends in hideMenu, which clears the rows and hides the view. Removing a shortcut
 * also saves its package under the promotionAppPkg preference before the record is deleted.
 */
package desktop.d;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.R.style;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.g.AppInfo;
import com.macos.launcher.launchermac.maclauncher.R;

import desktop.b.MenuItem;
import desktop.b.ViewItem;

import java.util.ArrayList;

public class ShortcutMenu implements View.OnClickListener{

    private Context context;
    private View viewContainer;
    /**
     * Set by createMenu and read by both actions.
     */
    private ViewItem viewItem;
    private LinearLayout menu;
    private TextView titleTv;
    private ImageView infoBtn;
    public ShortcutMenu(Context context) {
        this.context=context;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu=viewContainer.findViewById(R.id.menu_container);
        infoBtn = viewContainer.findViewById(R.id.item_info);
        titleTv = viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        infoBtn.setTag(-1);
        menu.removeAllViews();
    }

    public View getMenu() {
        return viewContainer;
    }
    public void createMenu(ViewItem viewItem){
        this.viewItem=viewItem;
        titleTv.setText(R.string.systemMenu);
        ArrayList<MenuItem> appMenu=new ArrayList<>();
        int[] appIcons = {

                R.drawable.ic_open,
                R.drawable.ic_remove

        };
        for (int i = 0; i < 2; i++) {
            MenuItem menuItem = new MenuItem();
            if (i == 0) {
                menuItem.label = context.getString(R.string.open);

                menuItem.icon = appIcons[i];
            } else {
                // Any index other than 0 reaches this branch; with the loop bound of 2, that is
                // only index 1.
                menuItem.label = context.getString(R.string.remove);
                menuItem.icon = appIcons[i];
            }

            appMenu.add(menuItem);
        }

        for (int i = 0; i < appMenu.size(); i++){
            View v;
            LayoutInflater lInflater = LayoutInflater.from(context);
            // Index 0 inflates menu_item, and index 1, the last, inflates last_desktop_menu_item,
            // whose divider is hidden below.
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

            v.setTag(i);
            v.setOnClickListener(this);
        }
    }
    /**
     * Coordinates are passed to setX and setY, so they are relative to the view's parent.
     */
    public void showMenu(int x,int y){
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);

    }
    public void hideMenu(){
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

        // The info button is tagged -1 and shows a toast; rows 0 and 1 open or remove the item.
        if((Integer)v.getTag()!=-1)
        switch ((Integer)v.getTag() ){
            case 0:openItem();
                break;
            case 1:removeItem();
                break;
        }else {
            startInfoActivity();
        }
        // Always called, so the rows are cleared after every click and createMenu must run again
        // before the next show.
        hideMenu();

    }
    public void startInfoActivity(){
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();

    }
    private void removeItem() {
        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The package is written with apply, which commits to memory at once and to disk in the
        // background, before the database delete, so it is kept even though the item's record is
        // removed.
        editor.putString("promotionAppPkg", viewItem.pkg);
        editor.apply();
        desktop.a.DatabaseHelper.deleteItem(viewItem);
        // Marks the slot empty and recycles the icon, nulling the field so the released icon is
        // not used again.
        viewItem.type="AppEmpty";
        if(viewItem.icon!=null){
            viewItem.icon.recycle();
            viewItem.icon=null;
        }
    }

    /**
     * Requires MainActivity as context; unlike the other item menus, this one passes the item's
     * time as the second argument.
     */
    private void openItem() {
        ((MainActivity) context).
                onItemClickListener(new AppInfo(viewItem.label, true,
                        style.Widget_AppCompat_Toolbar, viewItem.pkg,false),viewItem.time);

    }
}
