/*
 * Shows themes in a three-tab pager with the tabs New, Popular and All, backed by
 * ThemesPagerAdapter. The isThemeActivity extra, true when absent, is passed to the adapter. Tabs
 * and pages stay in step both ways: swiping updates the tab through TabLayoutOnPageChangeListener,
 * and selecting a tab moves the pager.
 */
package com.calroro.maclauncher.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.calroro.maclauncher.b.ThemesPagerAdapter;
import com.macos.launcher.launchermac.maclauncher.R;

public class ThemesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);

        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        boolean isThemeActivity = getIntent().getBooleanExtra("isThemeActivity", true);

        TabLayout tabLayout = findViewById(R.id.tabs);
        final ViewPager viewPager = findViewById(R.id.pager);
        LinearLayout adContainer = findViewById(R.id.adContainer);
        // The ad container is hidden when MainActivity.isAdRemoved is set or the isAdEnabled
        // preference is false; the preference defaults to true, so ads show unless one of these
        // turns them off.
        if (MainActivity.isAdRemoved || !preferences.getBoolean("isAdEnabled", true))
            adContainer.setVisibility(View.GONE);
        else
            adContainer.setVisibility(View.VISIBLE);


        tabLayout.addTab(tabLayout.newTab().setText("New"));
        tabLayout.addTab(tabLayout.newTab().setText("Popular"));
        tabLayout.addTab(tabLayout.newTab().setText("All"));

        // The tab count is read after the three addTab calls, so the adapter is built with three
        // pages.
        final ThemesPagerAdapter adapter = new ThemesPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount(), isThemeActivity);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // setOnTabSelectedListener replaces any earlier listener; unselected and reselected tabs
        // need no action.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(androidx.appcompat.R.attr.homeLayout,
                androidx.appcompat.R.attr.progressBarStyle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
