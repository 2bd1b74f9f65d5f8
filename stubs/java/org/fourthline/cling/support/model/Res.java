/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.support.model;

/** A resource of a DIDL item: its url and play time (H:MM:SS). */
public abstract class Res {

    /**
     * Abstract here, unlike Cling's concrete Res.
     */
    public abstract String getValue();

    public abstract String getDuration();
}
