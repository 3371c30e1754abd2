package com.nj.wellsign.young.verticalScreen.hq.core.util;

import java.util.UUID;

public class UuidUtil {
    /**
     * Every hyphen is replaced with str. With null, the standard 36-character form is returned.
     */
    public static String generateUuid(String str) {
        String uuid = UUID.randomUUID().toString();
        if (str != null) {
            uuid = uuid.replace("-", str);
        }
        return uuid;
    }
}
