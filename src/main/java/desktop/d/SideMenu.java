/*
 * Holds the shared layout and behaviour of the pop-up lists that open beside the desktop menu. The
 * constructor inflates the container once, sets its title and hides its info button. Subclasses
 * add rows through addRow and receive every row tap in onClick, where the view's tag gives the
 * row's index. hide clears the rows, so a subclass must rebuild them before the menu is shown
 * again.
 */
package desktop.d;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;

/**
 * A side menu beside the desktop menu, built like the other menus: contex_menu with menu_item
 * rows, each tagged with its position.
 */
public abstract class SideMenu implements View.OnClickListener {
    protected final Context context;
    protected final DesktopView desktopView;
    private final View viewContainer;
    private final LinearLayout menu;

    SideMenu(Context context, DesktopView desktopView, int title) {
        this.context = context;
        this.desktopView = desktopView;
        // Inflated with no parent, so the container is only drawn once the caller adds the view
        // from getMenu to a layout.
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = viewContainer.findViewById(R.id.menu_container);
        ((TextView) viewContainer.findViewById(R.id.item_lable)).setText(title);
        // Side menus have no info action, so the button is kept out of the layout entirely.
        viewContainer.findViewById(R.id.item_info).setVisibility(View.GONE);
    }

    public View getMenu() {
        return viewContainer;
    }

    void addRow(CharSequence label, int icon) {
        View v = LayoutInflater.from(context).inflate(R.layout.menu_item, menu, false);
        ((TextView) v.findViewById(R.id.item_text)).setText(label);
        v.findViewById(R.id.item_image).setBackgroundResource(icon);
        // The tag is the child count before adding, so rows get 0, 1, 2 in the order they were
        // added; subclasses use it as an index into their own lists.
        v.setTag(menu.getChildCount());
        v.setOnClickListener(this);
        menu.addView(v);
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        // The coordinates are in the parent's space, because setX and setY place the container
        // relative to the view that holds it.
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    boolean isShowing() {
        return viewContainer.getVisibility() == View.VISIBLE;
    }

    void hide() {
        // Emptying the rows means the next addRow starts tagging from 0 again, which keeps tags in
        // line with a freshly built list.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }
}
