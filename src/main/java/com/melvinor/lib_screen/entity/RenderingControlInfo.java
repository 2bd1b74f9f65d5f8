/*
 * Built by ControlManager from a rendering event: mute is true for "1" or "true", and a missing
 * volume becomes 0.
 */
package com.melvinor.lib_screen.entity;

/**
 * The renderer's RenderingControl state as evented: mute and volume (0..100).
 */
public class RenderingControlInfo {

    private boolean mute;
    private int volume;

    public RenderingControlInfo(boolean mute, int volume) {
        this.mute = mute;
        this.volume = volume;
    }

    public boolean isMute() {
        return mute;
    }

    public int getVolume() {
        return volume;
    }
}
