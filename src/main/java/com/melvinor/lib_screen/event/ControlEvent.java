/*
 * Each constructor sets one field and leaves the other null, so a subscriber must check which
 * getter returns non-null before reading it.
 */
package com.melvinor.lib_screen.event;

import com.melvinor.lib_screen.entity.AVTransportInfo;
import com.melvinor.lib_screen.entity.RenderingControlInfo;

/**
 * Posted on the EventBus for each renderer event; carries one of the two infos.
 */
public class ControlEvent {

    private AVTransportInfo avtInfo;
    private RenderingControlInfo rcInfo;

    public ControlEvent(AVTransportInfo avtInfo) {
        this.avtInfo = avtInfo;
    }

    public ControlEvent(RenderingControlInfo rcInfo) {
        this.rcInfo = rcInfo;
    }

    public AVTransportInfo getAvtInfo() {
        return avtInfo;
    }

    public RenderingControlInfo getRcInfo() {
        return rcInfo;
    }
}
