/*
 * Holds the PlayerActivity that this WhiteNoiseEditDialog.DialogCallback refers to; the class adds
 * only that reference.
 */
package app.listener;

import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.util.WhiteNoiseEditDialog;

/**
 * 编辑弹窗回调
 */
public class EditDialogListener implements WhiteNoiseEditDialog.DialogCallback {

    public final PlayerActivity activity;

    public EditDialogListener(PlayerActivity activity) {
        this.activity = activity;
    }
}
