package desktop.d;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;

import java.util.List;

/**
 * Side menu of the desktop menu listing the installed app widgets; a pick goes on the desktop.
 */
public class WidgetsMenu implements View.OnClickListener {
    private final Context context;
    private final DesktopView desktopView;
    private final View viewContainer;
    private final LinearLayout menu;
    private List<AppWidgetProviderInfo> providers;

    public WidgetsMenu(Context context, DesktopView desktopView) {
        this.context = context;
        this.desktopView = desktopView;
        viewContainer = LayoutInflater.from(context).inflate(R.layout.contex_menu, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        ((TextView) viewContainer.findViewById(R.id.item_lable)).setText(R.string.widgets);
        viewContainer.findViewById(R.id.item_info).setVisibility(View.GONE);
    }

    public View getMenu() {
        return viewContainer;
    }

    public void createMenu() {
        menu.removeAllViews();
        providers = AppWidgetManager.getInstance(context).getInstalledProviders();
        for (int i = 0; i < providers.size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.menu_item, menu, false);
            ((TextView) v.findViewById(R.id.item_text))
                    .setText(providers.get(i).loadLabel(context.getPackageManager()));
            v.findViewById(R.id.item_image).setBackgroundResource(R.drawable.widget_icon);
            v.setTag(i);
            v.setOnClickListener(this);
            menu.addView(v);
        }
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public boolean isWidgetsMenuShowing() {
        return viewContainer.getVisibility() == View.VISIBLE;
    }

    public void hideWidgetMenu() {
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        desktopView.addWidget(providers.get((Integer) v.getTag()).provider);
    }
}
