/*
 * Shows a two-row context menu, open and remove, for a desktop item under the systemMenu title.
 * createMenu stores the item and appends the rows, and onClick dispatches on each row's index tag.
 * Every click, including the info button tagged -1 that shows a toast, ends in hideMenu, which
 * clears the rows and hides the view.
 */
package desktop.d;

import android.content.Context;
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

public class ItemMenu implements View.OnClickListener{

    private Context context;
    private View viewContainer;
    /**
     * Set by createMenu; both actions read it, so a click needs a prior createMenu.
     */
    private ViewItem viewItem;
    private LinearLayout menu;
    private TextView titleTv;
    private ImageView infoBtn;
    public ItemMenu(Context context) {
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
    /**
     * Rows are appended, so hideMenu has to clear the container before the next call.
     */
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
            } else if(i == 1) {
                menuItem.label = context.getString(R.string.remove);
                menuItem.icon = appIcons[i];
            }

            appMenu.add(menuItem);
        }

        for (int i = 0; i < appMenu.size(); i++){
                View v;
                LayoutInflater lInflater = LayoutInflater.from(context);
                // With two rows, index 0 uses menu_item and index 1 uses last_desktop_menu_item
                // with its divider hidden.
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

                // Index tag read back by onClick: 0 opens the item and 1 removes it.
                v.setTag(i);
                v.setOnClickListener(this);
        }
    }
    /**
     * x and y are applied with setX and setY, so they are relative to the view's parent.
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

        if((Integer)v.getTag()!=-1)
        switch ((Integer)v.getTag() ){
            case 0:openItem();
                break;
            case 1:removeItem();
                break;
        }else {
            startInfoActivity();
        }
        // Runs for every tag, so the menu closes after any choice, even a tag outside 0, 1 and -1.
        hideMenu();

    }
    public void startInfoActivity(){
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();

    }

    /**
     * Deletes the item's record, marks the slot AppEmpty and recycles its icon, nulling the field
     * so the released icon is not used again.
     */
    private void removeItem() {
        desktop.a.DatabaseHelper.deleteItem(viewItem);
        viewItem.type="AppEmpty";
        if(viewItem.icon!=null){
            viewItem.icon.recycle();
            viewItem.icon=null;
        }

    }

    /**
     * Needs MainActivity as context; it hands the activity a new AppInfo built from the item's
     * label and package, with an empty second argument.
     */
    private void openItem() {
        ((MainActivity) context).
                onItemClickListener(new AppInfo(viewItem.label, false,
                        style.Base_TextAppearance_AppCompat_Widget_Button_Colored, viewItem.pkg,false),"");


    }


}
