package com.garvovo.mynote.common;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Swaps one of the Typeface family constants (for example SERIF) for a font shipped in the app's
 * assets, so every view drawing with that family uses the app's font.
 */
public class TypefaceUtil {

    /**
     * defaultFontName is the name of the Typeface static field to replace ("SERIF",
     * "SANS_SERIF", "MONOSPACE", "DEFAULT"); assetPath is relative to the assets folder. A failure
     * is only logged and leaves the system font in place.
     */
    public static void overrideFont(Context context, String defaultFontName, String assetPath) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), assetPath);

            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontName);
            defaultFontTypefaceField.setAccessible(true);
            // Static field, so there is no instance to pass.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
