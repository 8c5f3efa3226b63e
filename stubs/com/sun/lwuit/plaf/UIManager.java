/*
 * Stand-in for LWUIT's UIManager, which no reachable registry serves. It holds only what this
 * MIDlet calls: one shared instance that keeps the current resource bundle.
 */
package com.sun.lwuit.plaf;

import java.util.Hashtable;

public final class UIManager {

    private static final UIManager INSTANCE = new UIManager();

    private Hashtable resourceBundle;

    private UIManager() {}

    public static UIManager getInstance() {
        return INSTANCE;
    }

    public Hashtable getResourceBundle() {
        return resourceBundle;
    }

    public void setResourceBundle(Hashtable resourceBundle) {
        this.resourceBundle = resourceBundle;
    }
}
