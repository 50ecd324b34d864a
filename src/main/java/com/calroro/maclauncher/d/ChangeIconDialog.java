/*
 * Shows a four-column grid in an AlertDialog holding the bitmaps MainActivity keeps in
 * themeAppIcons. Picking one gives the target desktop item a copy of that bitmap, saves the item
 * through DatabaseHelper, redraws the desktop and closes the dialog. The context must be the
 * MainActivity holding the desktop view, since it is cast both for the icon list and for the view
 * lookup.
 */
package com.calroro.maclauncher.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calroro.maclauncher.activity.MainActivity;
import com.calroro.maclauncher.activity.SpacingItemDecoration;
import com.macos.launcher.launchermac.maclauncher.R;

import desktop.b.ViewItem;

import java.util.List;

/**
 * Change icon: a grid of the theme's icons; the pick becomes the desktop item's icon.
 */
public class ChangeIconDialog {
    private final Context context;
    private final ViewItem viewItem;

    public ChangeIconDialog(Context context, ViewItem viewItem) {
        this.context = context;
        this.viewItem = viewItem;
    }

    public void showDialog() {
        // This is MainActivity's own list; with no theme applied it is empty and the grid shows
        // nothing.
        final List<Bitmap> icons = ((MainActivity) context).themeAppIcons;
        // 48 dp in pixels, e.g. 96 px at density 2.0.
        final int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 4));
        grid.addItemDecoration(new SpacingItemDecoration(context, R.dimen.item_spacing));
        // The dialog is shown before the adapter is attached, and the click listener keeps it to
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.change_foler_icon).setView(grid).show();
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView icon = new ImageView(context);
                icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                return new RecyclerView.ViewHolder(icon) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                ((ImageView) holder.itemView).setImageBitmap(icons.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A copy: the desktop recycles its icon when the item is removed.
                        Bitmap icon = icons.get(holder.getAdapterPosition());
                        // The false flag makes the copy immutable.
                        viewItem.icon = icon.copy(icon.getConfig(), false);
                        desktop.a.DatabaseHelper.saveItem(viewItem);
                        ((Activity) context).findViewById(R.id.desktop_view).invalidate();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return icons.size();
            }
        });
    }
}
