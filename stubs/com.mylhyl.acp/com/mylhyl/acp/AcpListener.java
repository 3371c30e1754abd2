/* Stand-in for com.mylhyl:acp (runtime permissions): the result callback. */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
