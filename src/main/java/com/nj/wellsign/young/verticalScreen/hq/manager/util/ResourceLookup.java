package com.nj.wellsign.young.verticalScreen.hq.manager.util;

import android.content.res.Resources;

/**
 * Resolves a resource of the SDK's layouts. The id comes from R at build time; the type and name
 * say which resource was meant when it is missing.
 */
public class ResourceLookup {
    public enum ResourceType {
        id, layout, drawable, string, color, dimen, style, mipmap
    }

    public static int getResourceId(ResourceType type, String name, int id) {
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }
}
