/*
 * Offers an office-document API as static helpers and instance methods, but every body here
 * returns a fixed value or does nothing, so callers get false, an empty Bundle or no effect
 * whatever arguments they pass.
 */
package com.almetix.iappoffice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AlmeTixOfficeDelegate {

    /**
     * Returns false for any context, since the context is never read.
     */
    public static boolean isPackageNameEng(Context context){

        return false;
    }
    public static boolean isPackageNameKingPro(Context context){
        return false;
    }
    /**
     * Builds a fresh, empty Bundle, and none of the four arguments are put into it.
     */
    public static Bundle createWpsBundle(String fileId, String filePath, String userName, String userID) {
        return new Bundle();
    }

    public static void setWpsClassName(Intent intent) {
    }

    public void release(){
    }
    public boolean bindService(Context context,Intent intent){
        return false;
    }
    public void initAlmeTixOffice(Activity activity, String callBackUrl){
    }
    public boolean setupWps(String filePath, String fileId,
                            String keyStr, String isEdit, String pass, String userName,
                            String userID){
        return false;
    }
    public void openWordDocument(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6){
    }
    public void unbindService(Context context){
    }
    public void unbindServiceAndCheck(Context context){
    }

}
