/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform.ui): the ids of the SDK's screen. Its
 * resources merge into the app's, so the ids are the app's own, looked up when the screen starts. */
package com.baidu.idl.face.platform.ui;

import android.content.Context;

public final class R {
    public static final class id {
        public static int face_back;
    }

    static void resolve(Context context) {
        id.face_back = context.getResources().getIdentifier("face_back", "id", context.getPackageName());
    }
}
