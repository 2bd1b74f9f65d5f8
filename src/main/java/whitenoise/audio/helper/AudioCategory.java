/*
 * Mutable holder for one named group of AlbumItems, with its sort title, cover and icon, all
 * defaulting to empty values.
 */
package whitenoise.audio.helper;

import java.util.ArrayList;
import java.util.List;

public class AudioCategory {

    public String name    = "";
    public String sortTitle    = "";
    public List<AlbumItem> items = new ArrayList<>();

    public String cover    = "";
    public String icon = "";

}
