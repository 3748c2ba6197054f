package com.meetme.support.fonts;

import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * API 24 and up. From 24 on Typeface also keeps its own default typeface (sDefaultTypeface, used
 * when a family name is unknown) and the per-style defaults (sDefaults, read by defaultFromStyle),
 * so a sans-serif family replaces those too.
 */
public class FontManagerImpl24 extends FontManagerImpl21 {

    private static final String TAG = FontManagerImpl24.class.getSimpleName();

    public FontManagerImpl24() {
    }

    @Override
    boolean install(Map<String, Typeface> families) {
        boolean installed = super.install(families);
        Typeface sansSerif = families.get(FAMILY_SANS_SERIF);
        if (sansSerif != null) {
            setDefaultTypeface(sansSerif);
            setDefaultStyles(sansSerif);
        }
        return installed;
    }

    /**
     * Typeface.setDefault also tells the native side; the field alone is the fallback.
     */
    private static void setDefaultTypeface(Typeface typeface) {
        try {
            Method method = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
            method.setAccessible(true);
            method.invoke(null, typeface);
        } catch (Exception e) {
            Log.w(TAG, "Typeface.setDefault failed, setting sDefaultTypeface", e);
            setStaticField("sDefaultTypeface", typeface);
        }
    }

    /**
     * sDefaults is indexed by style (NORMAL, BOLD, ITALIC, BOLD_ITALIC).
     */
    private static void setDefaultStyles(Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField("sDefaults");
            field.setAccessible(true);
            Typeface[] defaults = (Typeface[]) field.get(null);
            if (defaults != null) {
                for (int style = 0; style < defaults.length; style++) {
                    defaults[style] = style == Typeface.NORMAL ? typeface : Typeface.create(typeface, style);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Can't set Typeface.sDefaults", e);
        }
    }
}
