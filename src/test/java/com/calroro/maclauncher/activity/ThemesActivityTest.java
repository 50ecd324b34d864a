/*
 * Checks ThemesActivity's tabs and its ad strip. firstRow selects a tab, waits for the pager, and
 * returns the first row of the fragment whose "tab" argument matches. The main test installs two
 * fake themes and one plain app, checks the order of two tabs, and taps a row to apply a theme;
 * the second test toggles the isAdEnabled preference.
 */
package com.calroro.maclauncher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.calroro.maclauncher.Base;
import com.calroro.maclauncher.util.Utils;
import com.google.android.material.tabs.TabLayout;
import com.macos.launcher.launchermac.maclauncher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class ThemesActivityTest extends Base {
    private static View firstRow(ThemesActivity themes, int tab) {
        ((TabLayout) themes.findViewById(R.id.tabs)).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        assertEquals(tab, ((ViewPager) themes.findViewById(R.id.pager)).getCurrentItem());
        // Pages are matched by the "tab" argument rather than by their place in the fragment
        // manager; null means no page had been created for that tab.
        for (Fragment page : themes.getSupportFragmentManager().getFragments())
            if (page.getArguments().getInt("tab") == tab)
                return ((ViewGroup) page.getView()).getChildAt(0);
        return null;
    }

    private static String label(View row) {
        return ((TextView) row.findViewById(R.id.item_text)).getText().toString();
    }

    @Test
    public void tabsListThemesNewestFirstOrByNameAndATapAppliesOne() throws Exception {
        installTheme("com.alpha.launcher.theme", "Alpha", 1);
        installTheme("com.zeta.computer.theme", "Zeta", 2);
        installApp("com.example.mail", "Mail", 3);
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        // Tab 0 puts the newest install first: Zeta was installed at time 2, after Alpha at time
        // 1.
        assertEquals("Zeta", label(firstRow(themes, 0)));
        View all = firstRow(themes, 2);
        // Tab 2 sorts by name, so Alpha comes first.
        assertEquals("Alpha", label(all));
        all.performClick();
        // A tap stores the theme package, opens home with it in pkgeName, sets the new-intent flag
        // and closes the themes screen.
        assertEquals("com.alpha.launcher.theme", Utils.getPkgName(app));
        assertEquals("com.alpha.launcher.theme", shadowOf(themes).getNextStartedActivity().getStringExtra("pkgeName"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isNewIntentCall", false));
        assertTrue(themes.isFinishing());
    }

    @Test
    public void adStripHidesWhenAdsAreOff() {
        // The strip is visible by default, before any preference has been written.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(ThemesActivity.class).setup().get()
                .findViewById(R.id.adContainer).getVisibility());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isAdEnabled", false).commit();
        assertEquals(View.GONE, Robolectric.buildActivity(ThemesActivity.class).setup().get()
                .findViewById(R.id.adContainer).getVisibility());
    }
}
