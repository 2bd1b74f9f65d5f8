/*
 * Opens the edit popup of PlayerActivity's WhiteNoiseEditDialog when any list item is clicked. It
 * builds a new PopupInfo and assigns it to the dialog's commentPopup. It then shows the popup and
 * stores the shown view back on the dialog as popupView.
 */
package app.listener;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.core.PositionPopupView;
import com.garrodex.whiteNoise.activity.PlayerActivity;
import com.garrodex.whiteNoise.util.WhiteNoiseEditDialog;

import java.util.Objects;

/**
 * 播放页列表点击回调
 */
public class PlayerItemClick implements OnItemClickListener {

    public final PlayerActivity activity;

    public PlayerItemClick(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        /**
         * 显示编辑窗口
         */
        WhiteNoiseEditDialog dialog = activity.editDialog;
        // editDialog must be created before the list can be clicked, or this throws.
        Objects.requireNonNull(dialog);
        // A fresh PopupInfo on each click replaces any options left over from an earlier show.
        PopupInfo popupInfo = new PopupInfo();
        popupInfo.d = Boolean.FALSE;
        popupInfo.e = Boolean.TRUE;
        popupInfo.g = true;
        popupInfo.f = false;
        BasePopupView popupView = dialog.commentPopup;
        if (!(popupView instanceof CenterPopupView) && !(popupView instanceof BottomPopupView)
                && !(popupView instanceof AttachPopupView) && !(popupView instanceof ImageViewerPopupView)) {
            boolean isPositionPopup = popupView instanceof PositionPopupView;
        }
        popupView.popupInfo = popupInfo;
        // Keeping the returned view on the dialog leaves the shown popup reachable through
        // dialog.popupView.
        dialog.popupView = popupView.show();
    }
}
