package com.lordalin.ci.views.typefaced;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The map is static, so all instances share typefaces keyed by asset path; soft references let
 * unused fonts be reclaimed.
 */
public class TypefaceCache {

    //store typeface into memory cache before set to widget
    //filepath as key
    private static Map<String, SoftReference<Typeface>> typefaceCache = null;

    //context is needed when do getAssets()
    private Context context;

    /**
     * The shared map is created lazily on first construction.
     */
    public TypefaceCache(Context context) {
        this.context = context;
        if (typefaceCache == null) {
            typefaceCache = new HashMap<String, SoftReference<Typeface>>();
        }
    }

    /*
     * get typeface from Assets folder, cache it
     */
    public Typeface getTypeface(String filepath) {
        Typeface tf = null;

        //the cached reference may have been cleared
        if (typefaceCache.containsKey(filepath)) {
            tf = typefaceCache.get(filepath).get();
            if (tf == null) {
                // The cleared entry is dropped and reloaded below.
                typefaceCache.remove(filepath);
            }
        }

        if (tf == null) {
            //get from AssetManager
            tf = Typeface.createFromAsset(context.getAssets(), filepath);
            typefaceCache.put(filepath, new SoftReference<Typeface>(tf));
        }

        return tf;
    }
}
