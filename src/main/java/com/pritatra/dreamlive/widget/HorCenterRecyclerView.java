package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal list whose items are centred while they are narrower than the view; wider content
 * scrolls from the left edge as usual.
 */
public class HorCenterRecyclerView extends RecyclerView {

    public HorCenterRecyclerView(Context context) {
        super(context);
    }

    public HorCenterRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Padding falls back to 0 when not every item is laid out, so a scrolling list starts at
        // the left edge.
        int padding = 0;
        // Only when every item is laid out does the content fit; equal side padding centres it.
        if (getAdapter() != null && getChildCount() > 0 && getChildCount() == getAdapter().getItemCount()) {
            int contentWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                // Margins count as part of each item's width.
                LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
                contentWidth += getLayoutManager().getDecoratedMeasuredWidth(getChildAt(i))
                        + params.leftMargin + params.rightMargin;
            }
            // Example: width 1080 with three items 200 wide and 20 of margin on each side gives
            // 720, so 180 on each side. Wider content gives 0.
            padding = Math.max(0, (getWidth() - contentWidth) / 2);
        }
        // A layout request made during layout is dropped, so the items are laid out again here.
        if (padding != getPaddingLeft()) {
            setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
            super.onLayout(changed, l, t, r, b);
        }
    }
}
