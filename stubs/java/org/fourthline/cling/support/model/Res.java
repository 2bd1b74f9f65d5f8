/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.support.model;

/** A resource of a DIDL item: its url and play time (H:MM:SS). */
public class Res {

    private final String value;
    private final String duration;

    public Res(String value, String duration) {
        this.value = value;
        this.duration = duration;
    }

    public String getValue() {
        return value;
    }

    public String getDuration() {
        return duration;
    }
}
