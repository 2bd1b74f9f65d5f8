/*
 * Toast subclass adding nothing beyond passing the context to Toast.
 */
package whitenoise.audio.helper;

import android.content.Context;
import android.widget.Toast;

public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }


}
