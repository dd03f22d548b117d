/*
 * RadioButton that reads an asset font path from the Typefaced styleable and applies the font
 * loaded through TypefaceCache.
 */
package com.lordalin.ci.views.typefaced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.lordalin.ci.R;

public class TypefacedRadioButton extends RadioButton {

    public TypefacedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Asset loading is skipped in the layout editor. A missing attribute gives a null path, so
        // the default font is kept.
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
