package com.framework.library.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each typeface once from the app's assets ("fonts/" + name).
 */
public enum FontManager {
    instance;

    private final Map<String, Typeface> typefaces = new HashMap<>();

    public synchronized Typeface getTypeface(String name, Context context) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
