/*
 * Holds one mutable, app-wide detection type setting whose default is 3.
 */
package com.minovel.detectline;

public class DetectConfig {

    public static int detectType = 3;
}
