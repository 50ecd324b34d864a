/*
 * Asks for a name in an AlertDialog. On OK it creates the directory Desktop/<name> on external
 * storage and adds a "Folder" item whose pkg is that path, drawn with the stock folder icon. The
 * context must be the activity holding the desktop view. A later tap on the item asks MainActivity
 * to open that path as a folder.
 */
package com.calroro.maclauncher.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import com.macos.launcher.launchermac.maclauncher.R;

import desktop.CustomViews.DesktopView;

import java.io.File;

/**
 * Create folder: makes a named directory under Desktop on external storage, and its desktop item.
 */
public class CreateFolderDialog {
    private final Context context;

    public CreateFolderDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        final EditText name = new EditText(context);
        new AlertDialog.Builder(context).setTitle(R.string.create_folder).setView(name)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed, so one made only of spaces counts as empty.
                        create(name.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private void create(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), "Desktop/" + name);
        // mkdirs runs only once the empty and exists checks pass, so an existing directory never
        // becomes a new item. Each of the three failures shows the same message and adds nothing.
        // A name with "/" makes nested directories.
        if (name.isEmpty() || folder.exists() || !folder.mkdirs()) {
            Toast.makeText(context, "Give a new folder name", Toast.LENGTH_LONG).show();
            return;
        }
        ((DesktopView) ((Activity) context).findViewById(R.id.desktop_view)).addItem("Folder", name,
                folder.getPath(), "", BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_folder));
    }
}
