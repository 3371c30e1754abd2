/*
 * Stand-in for HMS Scan Kit (scanplus): hears the codes a RemoteView decodes.
 */
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
