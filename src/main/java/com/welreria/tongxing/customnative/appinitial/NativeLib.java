package com.welreria.tongxing.customnative.appinitial;

public class NativeLib {

    // Used to load the 'appInitial' library when this class is loaded.
    static {
        // Runs once, on first use of the class; if the library is missing, that first use throws
        // UnsatisfiedLinkError.
        System.loadLibrary("appInitial");
    }

    /**
     * A native method that is implemented by the 'appInitial' native library.
     */
    public native String instanceStringFromJNI();

    public static native String staticStringFromJNI();
}
