/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.Res;

/** A DIDL item: id, title, creator and its resources. Nothing here builds one. */
public abstract class Item {

    /**
     * Abstract here, unlike Cling's concrete Item.
     */
    public abstract String getId();

    public abstract String getTitle();

    public abstract String getCreator();

    public abstract Res getFirstResource();
}
