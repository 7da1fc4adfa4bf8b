/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui.DeviceControl), which no package registry serves
 * and the desktop host has no backlight for: it only prints what the game asks of the light.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(final int num, final int level) {
        System.out.println("DeviceControl.setLights(" + num + ", " + level + ")");
    }
}
