/*
 * Paints a divider drawable over a RecyclerView, placing one strip under each attached child. The
 * drawable is chosen once in the constructor from an integer type, and onDrawOver then reuses that
 * single instance, moving its bounds for every child.
 */
package com.lordalin.ci.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordalin.ci.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    public ListDividerDecoration(Context context, int dividerType) {

        // Type 1 loads the product divider and type 2 the catalog divider. Any other value leaves
        // divider null, and onDrawOver reads it without a check.
        switch (dividerType) {
            case 1:
                this.divider = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_product);
                break;
            case 2:
                this.divider = android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.divider_catalog);
                break;
            default:
        }
    }

    // Draws the divider below every child, spanning the padded width of the list
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The strip starts below the child's bottom margin. For example, a child ending at
            // y=16 with bottomMargin 4 gets a strip from 20 to 20 plus the drawable's intrinsic
            // height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
