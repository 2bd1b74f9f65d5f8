/*
 * Plain holder; fields start as empty strings, so callers can read them without null checks until
 * something assigns null.
 */
package whitenoise.audio.helper;

/**
 * One video of an AudioCategory album: its title and subtitle, the video url, the cover image
 * and the album name. All fields start non-null.
 */
public class AlbumItem {

    public String title = "";
    public String subtitle = "";
    public String url = "";
    public String cover = "";
    public String name = "";

}
