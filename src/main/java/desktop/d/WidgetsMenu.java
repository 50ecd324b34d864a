/*
 * Lists the app widget providers that AppWidgetManager reports, one row each, and places the
 * tapped provider's widget on the desktop. The provider list is captured when the menu is built,
 * and row tags index into that list, so createMenu must run before any tap.
 */
package desktop.d;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;

import java.util.List;

/** Side menu of the installed app widgets; a pick goes on the desktop. */
public class WidgetsMenu extends SideMenu {
    /**
     * The snapshot from the most recent createMenu; onClick depends on it because a widget
     * installed afterwards has no row.
     */
    private List<AppWidgetProviderInfo> providers;

    public WidgetsMenu(Context context, DesktopView desktopView) {
        super(context, desktopView, R.string.widgets);
    }

    public void createMenu() {
        // Refreshed on every build, and because hide removes the old rows, the row tags and this
        // list always come from the same call.
        providers = AppWidgetManager.getInstance(context).getInstalledProviders();
        for (AppWidgetProviderInfo provider : providers)
            addRow(provider.loadLabel(context.getPackageManager()), R.drawable.widget_icon);
    }

    public boolean isWidgetsMenuShowing() {
        return isShowing();
    }

    public void hideWidgetMenu() {
        hide();
    }

    @Override
    public void onClick(View v) {
        // The tag is the row's index in providers, so row 0 adds the first reported provider's
        // component.
        desktopView.addWidget(providers.get((Integer) v.getTag()).provider);
    }
}
