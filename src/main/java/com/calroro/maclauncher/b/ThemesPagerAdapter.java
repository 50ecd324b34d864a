/*
 * Supplies one ThemesPage fragment per tab, passing the tab index and whether the host is the
 * theme screen as arguments. Each page scans installed packages for names containing
 * "computer.theme" or "launcher.theme". It sorts them newest install first on tab 0 and by label
 * otherwise, then shows them as icon-and-label rows. A tap records the package and a launch time
 * in preferences, sets "isNewIntentCall", and starts MainActivity with the package as "pkgeName",
 * so applyTheme takes it up as it would a theme's own launch.
 */
package com.calroro.maclauncher.b;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.activity.SpacingItemDecoration;
import com.calroro.maclauncher.util.Utils;
import com.macos.launcher.launchermac.maclauncher.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * ThemesActivity's pages, one per tab, each listing the installed theme apps: tab 0 (New) newest
 * installed first, the others by name.
 */
public class ThemesPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at construction and reported by getCount, so the pager builds pages 0 to tabCount-1.
     */
    private final int tabCount;
    private final boolean isThemeActivity;

    public ThemesPagerAdapter(FragmentManager fm, int tabCount, boolean isThemeActivity) {
        super(fm);
        this.tabCount = tabCount;
        this.isThemeActivity = isThemeActivity;
    }

    @Override
    public Fragment getItem(int position) {
        // Input travels in arguments rather than fields because FragmentStatePagerAdapter may
        // re-create pages from saved state through the no-argument constructor.
        Bundle args = new Bundle();
        args.putInt("tab", position);
        args.putBoolean("isThemeActivity", isThemeActivity);
        Fragment page = new ThemesPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /**
     * Static with no constructor arguments so the framework can re-create it; all its input comes
     * from getArguments.
     */
    public static class ThemesPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            final Context context = inflater.getContext();
            final PackageManager pm = context.getPackageManager();
            final List<PackageInfo> themes = new ArrayList<>();
            // The scan runs each time the view is created, so a theme installed meanwhile shows up
            // when the page is rebuilt.
            for (PackageInfo p : pm.getInstalledPackages(0))
                if (p.packageName.contains("computer.theme") || p.packageName.contains("launcher.theme"))
                    themes.add(p);
            // With no match, the page is a plain text view and no list or adapter is built.
            if (themes.isEmpty()) {
                TextView none = new TextView(context);
                none.setText("No theme installed");
                return none;
            }
            // Only tab 0 sorts by install time; any other index, such as 1 or 2, sorts by label.
            final boolean newest = getArguments().getInt("tab") == 0;
            Collections.sort(themes, new Comparator<PackageInfo>() {
                @Override
                public int compare(PackageInfo x, PackageInfo y) {
                    // Comparing y before x gives descending order: installs at times 200 and 100
                    // sort as 200, then 100. The label comparison ignores case, so "apple" comes
                    // before "Banana".
                    return newest ? Long.compare(y.firstInstallTime, x.firstInstallTime)
                            : x.applicationInfo.loadLabel(pm).toString()
                            .compareToIgnoreCase(y.applicationInfo.loadLabel(pm).toString());
                }
            });
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.addItemDecoration(new SpacingItemDecoration(context, R.dimen.item_spacing));
            // The adapter reads the sorted list captured above; that list does not change while
            // this view lives.
            list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                    // abstract.
                    return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                            .inflate(R.layout.menu_item, parent, false)) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    final PackageInfo theme = themes.get(position);
                    holder.itemView.findViewById(R.id.item_image)
                            .setBackground(theme.applicationInfo.loadIcon(pm));
                    ((TextView) holder.itemView.findViewById(R.id.item_text))
                            .setText(theme.applicationInfo.loadLabel(pm));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // theme is captured per bind, so each row's listener applies the
                            // package shown in that row.
                            apply(theme.packageName);
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return themes.size();
                }
            });
            return list;
        }

        /** Applies the theme as a theme's own launch does: MainActivity takes it up. */
        private void apply(String pkg) {
            // Writes "pkg" before MainActivity starts; applyTheme writes it again from the extra.
            Utils.setPkgName(getContext(), pkg);
            // The formatted time becomes the shortcut item's time. "isNewIntentCall" must be true,
            // or applyTheme ignores the extra.
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putString("onNewIntentCallTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(Calendar.getInstance().getTime()))
                    .putBoolean("isNewIntentCall", true).apply();
            // SINGLE_TOP with CLEAR_TOP reuses a running MainActivity and hands it the intent
            // through onNewIntent. Activities above it are closed.
            startActivity(new Intent(getContext(), MainActivity.class).putExtra("pkgeName", pkg)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // Only the theme screen closes itself after applying; other hosts keep the page open.
            if (getArguments().getBoolean("isThemeActivity"))
                getActivity().finish();
        }
    }
}
