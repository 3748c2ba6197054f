package com.meetme.support.fonts;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * API 19-20. Reads a raw XML resource shaped like Android's own fonts.xml:
 * {@code <familyset><family name="sans-serif"><font>fonts/Roboto-Regular.ttf</font></family></familyset>}
 * where each font is a path in the app's assets. The first font of each named family becomes that
 * family's Typeface. Only the families Typeface has static fields for are installed here:
 * sans-serif (DEFAULT and SANS_SERIF), serif (SERIF) and monospace (MONOSPACE).
 */
public class FontManagerImplBase implements FontManager.FontManagerImpl {

    private static final String TAG = FontManagerImplBase.class.getSimpleName();

    static final String FAMILY_SANS_SERIF = "sans-serif";
    static final String FAMILY_SERIF = "serif";
    static final String FAMILY_MONOSPACE = "monospace";

    public FontManagerImplBase() {
    }

    /**
     * Returns false when the resource can't be read or none of its families could be installed.
     */
    @Override
    public boolean init(@NonNull Context context, @RawRes int fontsRes) {
        Map<String, Typeface> families = readFamilies(context, fontsRes);
        if (families == null || families.isEmpty()) {
            return false;
        }
        return install(families);
    }

    /**
     * Replaces the Typeface static fields of the known families. Returns whether any was replaced.
     */
    boolean install(Map<String, Typeface> families) {
        boolean installed = false;
        Typeface sansSerif = families.get(FAMILY_SANS_SERIF);
        if (sansSerif != null) {
            installed |= setStaticField("DEFAULT", sansSerif);
            installed |= setStaticField("SANS_SERIF", sansSerif);
        }
        Typeface serif = families.get(FAMILY_SERIF);
        if (serif != null) {
            installed |= setStaticField("SERIF", serif);
        }
        Typeface monospace = families.get(FAMILY_MONOSPACE);
        if (monospace != null) {
            installed |= setStaticField("MONOSPACE", monospace);
        }
        return installed;
    }

    /**
     * Family name to Typeface, in the order of the file. Families without a name, without a font
     * or whose font asset can't be loaded are left out. Returns null when the resource can't be
     * read or parsed.
     */
    Map<String, Typeface> readFamilies(Context context, @RawRes int fontsRes) {
        Map<String, Typeface> families = new LinkedHashMap<>();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(fontsRes);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);

            String familyName = null;
            String fontPath = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("family".equals(parser.getName())) {
                        familyName = parser.getAttributeValue(null, "name");
                        fontPath = null;
                    } else if ("font".equals(parser.getName()) && fontPath == null) {
                        // Only the first font of a family is used.
                        fontPath = parser.nextText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG && "family".equals(parser.getName())) {
                    if (familyName != null && fontPath != null && fontPath.length() > 0) {
                        Typeface typeface = createFromAsset(context, fontPath);
                        if (typeface != null) {
                            families.put(familyName, typeface);
                        }
                    }
                    familyName = null;
                    fontPath = null;
                }
                event = parser.next();
            }
        } catch (Resources.NotFoundException | XmlPullParserException | IOException e) {
            Log.w(TAG, "Can't read fonts resource " + fontsRes, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return families;
    }

    private static Typeface createFromAsset(Context context, String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            // createFromAsset throws when the asset is missing or not a font.
            Log.w(TAG, "Can't load font asset " + path, e);
            return null;
        }
    }

    /**
     * Sets a static field of Typeface. Returns whether it worked.
     */
    static boolean setStaticField(String fieldName, Object value) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "Can't set Typeface." + fieldName, e);
            return false;
        }
    }
}
