/*
 * Runs FontManager.install and its two implementations against the app's raw fonts list and
 * checks, by reflection, which of Typeface's private statics they replace. Because those statics
 * are process-wide, @Before snapshots the plain fields, the system font map and the defaults
 * array, and @After writes them back so later tests start unchanged. The map and array are
 * restored in place instead of by replacing the objects.
 */
package com.meetme.support.fonts;

import android.content.Context;
import android.graphics.Typeface;

import com.garvovo.mynote.R;
import com.garvovo.mynote.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** FontManager.install with the app's res/raw/fonts list; Typeface's statics are put back after each test. */
@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    /**
     * Plain static fields, saved and restored by value; sSystemFontMap and sDefaults are handled
     * separately.
     */
    private static final String[] FIELDS = {"DEFAULT", "SANS_SERIF", "SERIF", "MONOSPACE", "sDefaultTypeface"};
    private final Map<String, Object> saved = new HashMap<>();
    private final Map<String, Typeface> savedFontMap = new HashMap<>();
    private Typeface[] savedDefaults;
    private final Context context = TestApp.context();

    @Before
    public void saveTypefaceStatics() throws Exception {
        for (String name : FIELDS) {
            saved.put(name, field(name));
        }
        savedFontMap.putAll(fontMap());
        // Cloned because the code under test may write into this same array, which would otherwise
        // alter the snapshot.
        savedDefaults = ((Typeface[]) field("sDefaults")).clone();
    }

    @After
    public void restoreTypefaceStatics() throws Exception {
        for (String name : FIELDS) {
            // Restores through the class under test's own static-field setter.
            FontManagerImplBase.setStaticField(name, saved.get(name));
        }
        fontMap().clear();
        fontMap().putAll(savedFontMap);
        System.arraycopy(savedDefaults, 0, field("sDefaults"), 0, savedDefaults.length);
    }

    @Test
    public void installMapsListedFamiliesToTheAssetFont() throws Exception {
        assertTrue(FontManager.install(context, R.raw.fonts));
        Typeface sans = fontMap().get("sans-serif");
        assertNotNull(sans);
        assertNotSame(saved.get("SANS_SERIF"), sans);
        assertSame(sans, Typeface.SANS_SERIF);
        assertSame(sans, Typeface.DEFAULT);
        assertSame(fontMap().get("serif"), Typeface.SERIF);
        // SDK 35 here: the level 24 implementation also replaces the default typeface.
        assertSame(sans, field("sDefaultTypeface"));
    }

    @Test
    public void resourceThatIsNoFontsListInstallsNothing() throws Exception {
        // A resource that is not a fonts list makes install return false and leaves both fields
        // and map untouched.
        assertFalse(FontManager.install(context, R.xml.widget_info));
        assertSame(saved.get("DEFAULT"), Typeface.DEFAULT);
        assertSame(saved.get("SERIF"), Typeface.SERIF);
        assertTrue(fontMap().equals(savedFontMap));
    }

    @Test
    public void baseReplacesOnlyFieldsAndApi24AlsoTheDefaultTypeface() throws Exception {
        // The base implementation replaces the Typeface fields but not the system font map; the
        // level 24 implementation also makes sDefaultTypeface the font that
        // defaultFromStyle(NORMAL) returns.
        assertTrue(new FontManagerImplBase().init(context, R.raw.fonts));
        assertNotSame(saved.get("SERIF"), Typeface.SERIF);
        assertTrue(fontMap().equals(savedFontMap));

        assertTrue(new FontManagerImpl24().init(context, R.raw.fonts));
        assertSame(fontMap().get("sans-serif"), field("sDefaultTypeface"));
        assertSame(fontMap().get("sans-serif"), Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * A null receiver reads the static value; setAccessible is needed because these fields are
     * private.
     */
    private static Object field(String name) throws Exception {
        Field field = Typeface.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Typeface> fontMap() throws Exception {
        return (Map<String, Typeface>) field("sSystemFontMap");
    }
}
