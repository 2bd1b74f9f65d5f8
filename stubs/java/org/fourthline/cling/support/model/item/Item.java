/*
 * Stand-in for the Cling UPnP library (org.fourthline.cling), which cannot be had here: only the
 * types and members lib_screen calls. Devices are found and driven through stubrenderer.StandInRenderer.
 */
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.Res;

import java.util.Arrays;
import java.util.List;

/** A DIDL item: id, title, creator and its resources. */
public class Item {

    private final String id;
    private final String title;
    private final String creator;
    private final List<Res> resources;

    public Item(String id, String title, String creator, Res... resources) {
        this.id = id;
        this.title = title;
        this.creator = creator;
        this.resources = Arrays.asList(resources);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    public Res getFirstResource() {
        return resources.isEmpty() ? null : resources.get(0);
    }
}
