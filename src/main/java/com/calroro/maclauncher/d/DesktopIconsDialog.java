/*
 * Shows one checkbox backed by "showDesktopIcons", which defaults to true here and wherever
 * DesktopView reads it. On OK, the checkbox state is written through the given editor and the
 * desktop view is invalidated, so drawing and hit testing use the new value. Cancel writes
 * nothing.
 */
package com.calroro.maclauncher.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.macos.launcher.launchermac.maclauncher.R;

/**
 * Desktop icons: shows or hides the desktop's items.
 */
public class DesktopIconsDialog {
    private final Context context;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public DesktopIconsDialog(Context context, SharedPreferences preferences,
            SharedPreferences.Editor editor) {
        this.context = context;
        this.preferences = preferences;
        this.editor = editor;
    }

    public void showDialog() {
        // With a null listener, ticking only changes the list's checked state, which is read back
        // on OK.
        new AlertDialog.Builder(context).setTitle(R.string.desktop_icons)
                .setMultiChoiceItems(new String[]{"Show desktop icons"},
                        new boolean[]{preferences.getBoolean("showDesktopIcons", true)}, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the only item.
                        editor.putBoolean("showDesktopIcons",
                                ((AlertDialog) dialog).getListView().isItemChecked(0)).apply();
                        ((Activity) context).findViewById(R.id.desktop_view).invalidate();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
