/*
 * TextInputEditText that uses a font from the assets when it is inflated with attributes. The font
 * path comes from the Typefaced styleable and is loaded through TypefaceCache.
 */
package com.lordalin.ci.views.typefaced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import com.lordalin.ci.R;

public class TypefacedTextInputEditText extends TextInputEditText {

    /**
     * This constructor and the three-argument one apply no custom font. Only the two-argument
     * constructor, which layout inflation uses, reads the attribute.
     */
    public TypefacedTextInputEditText(Context context) {
        super(context);
    }

    public TypefacedTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TypefacedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Asset loading is skipped in edit mode. If the attribute is missing, getString returns
        // null and the theme font stays.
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
