/*
 * Holds the data binding variable ID table, whose only entry is _all with ID 0.
 */
package com.garnotra;

public class BR {
    public static final int _all = 0;
}
