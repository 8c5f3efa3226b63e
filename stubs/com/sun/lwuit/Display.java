/*
 * Stand-in for LWUIT's Display, which no reachable registry serves. It holds only what this
 * MIDlet calls: init keeps the MIDlet it is given.
 */
package com.sun.lwuit;

import javax.microedition.midlet.MIDlet;

public final class Display {

    private static MIDlet midlet;

    private Display() {}

    public static void init(MIDlet m) {
        midlet = m;
    }
}
