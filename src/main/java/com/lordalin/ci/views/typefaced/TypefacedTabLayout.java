/*
 * TabLayout that applies one asset font to every tab added through addTab(Tab). The constructors
 * that take attributes resolve the font once from the Typefaced styleable into tabTypeface, and
 * each addTab call then finds that tab's view and restyles its TextView children. Unlike the other
 * typefaced views, it loads the font even in edit mode.
 */
package com.lordalin.ci.views.typefaced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalin.ci.R;

public class TypefacedTabLayout extends TabLayout {

    /**
     * Stays null when the one-argument constructor is used or the typeface attribute is missing.
     */
    private Typeface tabTypeface;

    public TypefacedTabLayout(Context context) {
        super(context);
    }

    public TypefacedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTypeface(context, attrs);
    }

    public TypefacedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadTypeface(context, attrs);
    }

    private void loadTypeface(Context context, AttributeSet attrs) {
        TypefaceCache typefaceCache = new TypefaceCache(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Typefaced);
        String typefacePath = typedArray.getString(R.styleable.Typefaced_typeface);
        typedArray.recycle();

        if (typefacePath != null) {
            this.tabTypeface = typefaceCache.getTypeface(typefacePath);
        }
    }

    @Override
    public void addTab(TabLayout.Tab tab) {
        // The super call must come first, so that the tab's view already sits in the layout's
        // first child (the tab strip) at index tab.getPosition().
        super.addTab(tab);

        // apply the typeface to the text views of the tab at this position
        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.getChildAt(0)).getChildAt(tab.getPosition());

        int tabChildCount = viewGroup.getChildCount();
        for (int i = 0; i < tabChildCount; i++) {
            View tabViewChild = viewGroup.getChildAt(i);
            // Only TextView children are restyled, each with Typeface.NORMAL. Other views in the
            // tab, such as icons, are left alone.
            if (tabViewChild instanceof TextView) {
                ((TextView) tabViewChild).setTypeface(this.tabTypeface, Typeface.NORMAL);
            }
        }
    }
}
