/*
 * Prepends the app's package name to a resource name with no separator, so the name must supply
 * any leading dot itself.
 */
package com.garlano.galleryreplay.resources;

import android.content.Context;

public class ResourceNames {
    public static String withPackagePrefix (Context context, String resourceName) {
        return context.getPackageName() + resourceName;
    }
}
