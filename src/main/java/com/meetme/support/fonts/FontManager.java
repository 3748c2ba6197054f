package com.meetme.support.fonts;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;

@Keep
public final class FontManager {

    private static final String TAG = FontManager.class.getSimpleName();

    private static final FontManagerImpl IMPL;

    static {
        // Level 24 and up get the 24 implementation, and so does an SDK 23 build with a nonzero
        // preview number, which is a preview of the next release.
        if (Build.VERSION.SDK_INT >= 24 || (Build.VERSION.SDK_INT == 23 && Build.VERSION.PREVIEW_SDK_INT > 0)) {
            IMPL = new FontManagerImpl24();
        } else if (Build.VERSION.SDK_INT >= 21) {
            IMPL = new FontManagerImpl21();
        } else if (Build.VERSION.SDK_INT >= 19) {
            IMPL = new FontManagerImplBase();
        } else {
            IMPL = new FontManagerImplBase();
        }
    }

    /**
     * Delegates to the implementation picked once in the static block and returns its result
     * unchanged.
     */
    @Keep
    public static boolean install(Context context, @RawRes int fontsRes) {
        return IMPL.init(context, fontsRes);
    }

    private FontManager() {
    }

    interface FontManagerImpl {

        boolean init(@NonNull Context context, @RawRes int fontsRes);
    }
}
