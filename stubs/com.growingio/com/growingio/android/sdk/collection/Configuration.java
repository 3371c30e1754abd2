/* Stand-in for the GrowingIO analytics SDK (plain): the start options, kept as given. */
package com.growingio.android.sdk.collection;

public class Configuration {
    public boolean uploadExceptionEnable;
    public boolean debugMode;
    public boolean testMode;
    public boolean harmonyEnable;
    public String channel;

    public Configuration setUploadExceptionEnable(boolean enable) {
        uploadExceptionEnable = enable;
        return this;
    }

    public Configuration setDebugMode(boolean debug) {
        debugMode = debug;
        return this;
    }

    public Configuration setTestMode(boolean test) {
        testMode = test;
        return this;
    }

    public Configuration setHarmonyEnable(boolean enable) {
        harmonyEnable = enable;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
