/*
 * Built by ControlManager from a GENA event's current values; each string is that variable's text,
 * or null when the event did not carry it.
 */
package com.melvinor.lib_screen.entity;

/**
 * The renderer's AVTransport state as evented: transport state, media duration and position.
 */
public class AVTransportInfo {

    private String state;
    private String mediaDuration;
    private String timePosition;

    public AVTransportInfo(String state, String mediaDuration, String timePosition) {
        this.state = state;
        this.mediaDuration = mediaDuration;
        this.timePosition = timePosition;
    }

    public String getState() {
        return state;
    }

    public String getMediaDuration() {
        return mediaDuration;
    }

    public String getTimePosition() {
        return timePosition;
    }
}
