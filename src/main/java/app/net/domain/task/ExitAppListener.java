/*
 * A dialog button listener that calls finishAffinity, finishing its activity and the activities
 * below it in the same task that share its affinity.
 */
package app.net.domain.task;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The no-network dialog's exit button: closes the app's activities.
 */
public class ExitAppListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public ExitAppListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishAffinity();
    }
}
