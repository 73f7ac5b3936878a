/*
 * Shared constants; PACKAGE_NAME also serves as the FileProvider authority for downloads.
 */
package com.welravo.skywalk.utils;

public class CodeUtils {
    public static final int FILE_SELECT_CODE = 0;
    public static final String PACKAGE_NAME = "com.welravo.skywalk";
}
