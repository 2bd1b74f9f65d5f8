/*
 * Mutable record for one playable sound, filled field by field by the list parsers and later given
 * a cover by the image decode handler. The parsers store the sort title in singer and the play
 * count in duration, and repeat the URL in tag, so those names don't match their contents.
 */
package whitenoise.audio.helper;

import android.graphics.Bitmap;

import java.util.Arrays;

public class AudioInfo {

    public String name = "";
    public String singer = "";
    public int duration = 0;
    public String path = "";
    public int albumId = 0;
    public long id = 0;
    public String coverPath = "";
    public String backgroundImage = "";
    public String type = "";
    public String tag = "";
    public String backgroundVideo = "";

    /**
     * Set together with imageBytes by the image decode handler; stays null until a cover download
     * succeeds.
     */
    public Bitmap imageBitmap;
    public byte[] imageBytes;


    @Override
    public String toString() {
        // Prints fixed 0 or empty values for index, size, album and year, labels backgroundImage
        // as image2, and lists every byte of imageBytes, so the output grows with the cover size.
        return "Audio{" +
                "index=" + 0 +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", size=" + 0 +
                ", duration=" + duration +
                ", path='" + path + '\'' +
                ", albumId=" + albumId +
                ", id=" + id +
                ", album='" + "" + '\'' +
                ", year='" + "" + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", image2='" + backgroundImage + '\'' +
                ", type='" + type + '\'' +
                ", tag='" + tag + '\'' +
                ", backgroundVideo='" + backgroundVideo + '\'' +
                ", imgBitmap=" + imageBitmap +
                ", imageByte=" + Arrays.toString(imageBytes) +
                '}';
    }


}
