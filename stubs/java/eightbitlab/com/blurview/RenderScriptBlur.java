// Stand-in for BlurView's RenderScript blur algorithm (eightbitlab.com.blurview); the BlurView
// stand-in does not blur, so this only marks the algorithm its caller picked.
package eightbitlab.com.blurview;

import android.content.Context;

public class RenderScriptBlur {

    public RenderScriptBlur(Context context) {
    }
}
