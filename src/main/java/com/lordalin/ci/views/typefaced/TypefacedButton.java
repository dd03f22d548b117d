/*
 * Button that takes its font from an asset path set through the Typefaced styleable's typeface
 * attribute, loading it through TypefaceCache.
 */
package com.lordalin.ci.views.typefaced;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.lordalin.ci.R;

public class TypefacedButton extends Button {

    public TypefacedButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout previews skip asset loading. When the attribute is absent, setTypeface is not
        // called and the theme's font stays.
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
