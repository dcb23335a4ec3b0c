package com.ibm.moa.tzpublicapp.utils;

/**
 * Global Constants
 */
public class Constants {

    /**
     * App shared Preferences name.
     */
    public static final String PREF_NAME = "tzpublicapp_preference";
}
