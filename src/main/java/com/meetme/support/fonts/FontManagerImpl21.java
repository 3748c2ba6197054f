package com.meetme.support.fonts;

import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * API 21-23. Besides the static fields, every family is registered by name in Typeface's system
 * font map (sSystemFontMap), so Typeface.create(name, style) finds it.
 */
public class FontManagerImpl21 extends FontManagerImplBase {

    private static final String TAG = FontManagerImpl21.class.getSimpleName();

    public FontManagerImpl21() {
    }

    @Override
    boolean install(Map<String, Typeface> families) {
        boolean installed = super.install(families);
        try {
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> systemFontMap = (Map<String, Typeface>) field.get(null);
            if (systemFontMap != null) {
                systemFontMap.putAll(families);
                installed = true;
            }
        } catch (Exception e) {
            Log.w(TAG, "Can't register the font families in Typeface.sSystemFontMap", e);
        }
        return installed;
    }
}
