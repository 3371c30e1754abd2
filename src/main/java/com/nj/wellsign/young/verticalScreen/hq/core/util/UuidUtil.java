package com.nj.wellsign.young.verticalScreen.hq.core.util;

import java.util.UUID;

public class UuidUtil {
    /**
     * Every hyphen is replaced with separator. With null, the standard 36-character form is returned.
     */
    public static String generateUuid(String separator) {
        String uuid = UUID.randomUUID().toString();
        if (separator != null) {
            uuid = uuid.replace("-", separator);
        }
        return uuid;
    }
}
