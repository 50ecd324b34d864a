/*
 * Gives every RecyclerView item the same gap on all four sides, taken either as pixels or from a
 * dimension resource. Neighbouring items therefore sit twice the offset apart.
 */
package com.calroro.maclauncher.activity;

import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	
	private int mItemOffset;

    public SpacingItemDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public SpacingItemDecoration(Context context, int itemOffsetId) {
        // The dimension resource is turned into whole pixels before the pixel constructor runs.
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
	// set overwrites whatever the super call placed in outRect.
	outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        
    }

}
