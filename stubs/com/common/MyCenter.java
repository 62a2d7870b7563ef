/*
 * Plain stand-in for outside code that the app starts when the library panel opens; its source
 * is not to be had, and it does nothing here.
 */
package com.common;

public class MyCenter {

    public static void start() {
    }
}
