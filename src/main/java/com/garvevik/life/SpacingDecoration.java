package com.garvevik.life;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the grid's items: half the spacing on each side, so neighbours stand the whole
 * spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    /**
     * @param spacingDp the spacing in dp
     */
    public SpacingDecoration(Context context, float spacingDp) {
        float density = context.getResources().getDisplayMetrics().density;
        halfSpacing = Math.round(spacingDp * density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
