/*
 * Resolves resource ids at run time from a name and type in the context's own package, which lets
 * the SDK find layouts, views and styles the host app supplies; a name that doesn't exist gives 0.
 */
package com.dranodex.clsdk.utils;

import android.content.Context;

public final class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }
}
