/*
 * Holds one lazily created instance for the whole process, and its fileCopy and registry methods
 * have empty bodies.
 */
package com.almetix.iapppdf;

import android.content.SharedPreferences;

import java.io.FileOutputStream;
import java.io.InputStream;

public class AlmeTixPdfDelegate {
    private static volatile AlmeTixPdfDelegate singleton = null;

    private AlmeTixPdfDelegate() {
    }

    /**
     * Double-checked locking. The volatile field lets the unlocked first read see a fully built
     * instance, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static AlmeTixPdfDelegate getSingleton() {
        if (singleton == null) {
            synchronized (AlmeTixPdfDelegate.class) {
                if (singleton == null) {
                    singleton = new AlmeTixPdfDelegate();
                }
            }

        }
        return singleton;
    }

    public void fileCopy(InputStream inputStream, FileOutputStream outputStream){

    }

    public void registryAlmeTixPdfDelegate(KGPdfDelegate kgPdfDelegate){
    }

    public interface KGPdfDelegate{
        boolean andNoScreenshot();
        SharedPreferences getSharedPreferences();
    }
}
