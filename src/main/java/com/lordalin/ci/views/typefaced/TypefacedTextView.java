/*
 * TextView whose two-argument constructor looks up an asset font path in the Typefaced styleable
 * and applies the font from TypefaceCache.
 */
package com.lordalin.ci.views.typefaced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lordalin.ci.R;

public class TypefacedTextView extends TextView {

    /**
     * Neither this constructor nor the three-argument one reads the typeface attribute, so views
     * built through them keep the default font.
     */
    public TypefacedTextView(Context context) {
        super(context);
    }

    public TypefacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews skip loading fonts from the assets. A null path means the attribute was
        // not set.
        if (!isInEditMode()) {
            TypefaceCache typefaceCache = new TypefaceCache(context);

            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Typefaced);
            String typefacePath = typedArray.getString(R.styleable.Typefaced_typeface);
            typedArray.recycle();

            if (typefacePath != null) {
                Typeface typeface = typefaceCache.getTypeface(typefacePath);
                setTypeface(typeface);
            }
        }
    }
}
