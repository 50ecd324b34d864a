/*
 * Builds a one-column list in code with one row per entry of COLORS, and tags each row with its
 * ARGB value. A tap stores that value under "barColor" in the default preferences and also returns
 * it as the "color" extra. MainActivity can then recolour the bar at once and read the same key on
 * its next start.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.macos.launcher.launchermac.maclauncher.R;

/**
 * Lists the top bar's colours; a pick is kept and returned to MainActivity.
 */
public class ColorsActivity extends Activity implements View.OnClickListener {
    /**
     * NAMES and COLORS are parallel: entry k of one labels entry k of the other, so both arrays
     * need the same length.
     */
    private static final String[] NAMES = {"Silver", "Graphite", "Blue", "Green", "Red"};
    private static final int[] COLORS = {0xFFE0E0E0, 0xFF424242, 0xFF1E88E5, 0xFF43A047, 0xFFE53935};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int k = 0; k < COLORS.length; k++) {
            View row = getLayoutInflater().inflate(R.layout.menu_item, list, false);
            row.findViewById(R.id.item_image).setBackgroundColor(COLORS[k]);
            ((TextView) row.findViewById(R.id.item_text)).setText(NAMES[k]);
            // The tag carries the colour to onClick, which unboxes it back to an int.
            row.setTag(COLORS[k]);
            row.setOnClickListener(this);
            list.addView(row);
        }
        setContentView(list);
    }

    @Override
    public void onClick(View row) {
        int color = (Integer) row.getTag();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("barColor", color).apply();
        setResult(RESULT_OK, new Intent().putExtra("color", color));
        finish();
    }
}
