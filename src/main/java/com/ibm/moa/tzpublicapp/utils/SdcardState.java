/*
 * Reports whether external storage is mounted by comparing Environment.getExternalStorageState()
 * with the mounted and mounted-read-only states. Each method reads the state afresh and keeps
 * nothing.
 */
package com.ibm.moa.tzpublicapp.utils;

import android.os.Environment;

public class SdcardState {
    /* Checks if external storage is available for read and write */
    public static  boolean isVisible(){
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();
        
        // Only the read-write mounted state yields true; read-only and every other state give
        // false, so the result matches canWrite.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageWriteable = false;
        }
        
        return mExternalStorageWriteable;
    }
    
    public static boolean canRead(){
        String state = Environment.getExternalStorageState();

        // Read-only media still count as readable here, unlike canWrite.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
    
    public static boolean canWrite(){
        String state = Environment.getExternalStorageState();
        
        return Environment.MEDIA_MOUNTED.equals(state);
    }
}
