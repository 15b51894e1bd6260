/*
 * Shared constants: two server base URLs with display names, notification channel identifiers and
 * an in-app update code.
 */
package com.garnotra.utils;

public class Config {

    /**
     * Not final, so any code may reassign these at runtime.
     */
    public static String ABI_SALIM_IP = "http://203.0.113.1:11127";
    public static String ABI_SALIM_NAME = "تمجيدا ن بوسالم";
    public static String ATIK_IP = "http://203.0.113.2:34975";
    public static String ATIK_NAME = "تمجيدا ن العتيق";





    public static final String CHANNEL_ID = "Media Player";
    public static final String CHANNEL_NAME = "Media Player";
    public static final String CHANNEL_DESCRIPTION = "Media Player";

    public static final int IN_APP_UPDATE = 2007 ;


}
