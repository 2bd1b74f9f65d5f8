/*
 * Shows a centred popup that finds media renderers through the Cling service, lets the user pick
 * one, and controls casting of a single item: play, pause, stop, seek and volume. TpDialog builds
 * the CommentPopup once and shows it through XPopup. The play button's behaviour depends on the
 * CastState held by the ControlManager singleton, which the popup and the renderer callbacks both
 * update. onCreate binds the views and then calls initCling. onShow subscribes the popup to
 * EventBus, where DeviceEvent refreshes the device list and ControlEvent carries playback state,
 * position and volume. onDismiss unsubscribes it.
 */
package com.melvinor.lib_screen.TpUtil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.core.PositionPopupView;
import com.melvinor.lib_screen.R;
import com.melvinor.lib_screen.callback.ControlCallback;
import com.melvinor.lib_screen.entity.AVTransportInfo;
import com.melvinor.lib_screen.entity.ClingDevice;
import com.melvinor.lib_screen.entity.RemoteItem;
import com.melvinor.lib_screen.entity.RenderingControlInfo;
import com.melvinor.lib_screen.event.ControlEvent;
import com.melvinor.lib_screen.event.DeviceEvent;
import com.melvinor.lib_screen.listener.ItemClickListener;
import com.melvinor.lib_screen.manager.ClingManager;
import com.melvinor.lib_screen.manager.ControlManager;
import com.melvinor.lib_screen.manager.DeviceManager;
import com.melvinor.lib_screen.utils.VMDate;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.fourthline.cling.support.model.item.Item;

/**
 * Holds one CommentPopup, created in the constructor, and the handle returned when it is shown.
 */
public class TpDialog {

    private static final String TAG = "TpDialog";

    private View root;
    /**
     * Stays null until the first show(). It lets dismiss() act only after that, and stops show()
     * from showing the popup a second time.
     */
    private BasePopupView xp;//弹窗
    public final CommentPopup commentPopup;
    private final Context context;

    /**
     * The five strings go to CommentPopup in order as title, name, url, resolution and duration,
     * so the last argument becomes the duration text that initCling parses. The context must be an
     * Activity, because CommentPopup casts it.
     */
    public TpDialog(Context context, String activity, String dateTime, String pathData, String judgePowCode, String versionpath) {
        this.context = context;
        commentPopup = new CommentPopup(context, activity, dateTime, pathData, judgePowCode, versionpath);
    }


    /**
     * Before the first show() this does nothing.
     */
    public void dismiss() {
        if (xp != null) {
            xp.dismiss();
        }
    }

    //弹窗
    public void show() {
        // Only the first call configures and shows the popup. dismiss() never clears xp, so every
        // later call returns without effect.
        if (xp == null) {
            PopupInfo popupInfo = new PopupInfo();
            // Tapping outside closes the popup, but the back key does not.
            popupInfo.isDismissOnTouchOutside = Boolean.TRUE;
            popupInfo.isDismissOnBackPressed = Boolean.FALSE;
            if (commentPopup instanceof CenterPopupView) {
            } else if ((BasePopupView) commentPopup instanceof BottomPopupView) {
            } else if ((BasePopupView) commentPopup instanceof AttachPopupView) {
            } else if ((BasePopupView) commentPopup instanceof ImageViewerPopupView) {
            } else if ((BasePopupView) commentPopup instanceof PositionPopupView) {
            }
            // The settings are attached before show() so they apply to this display.
            commentPopup.popupInfo = popupInfo;
            xp = commentPopup.show();
        }
    }



    /**
     * Every clickable view uses this class as its click listener, and onClick tells them apart by
     * comparing view identity.
     */
    public static class CommentPopup extends CenterPopupView implements View.OnClickListener {
        private final Context context;
        /**
         * Both items are read from ClingManager in initCling. play() and the pause button cast
         * localItem when it is non-null and remoteItem otherwise.
         */
        public RemoteItem remoteItem;
        public Item localItem;

        private TextView tv_cancel;
        private RecyclerView recyclerView;
        private ClingDeviceAdapter adapter;
        private ProgressBar progress_search;
        private TextView tv_start_search;
        private TextView tv_stop_search;
        private TextView tv_status;
        private TextView tv_device;
        private TextView tv_player;
        private TextView text_play_time;
        private TextView text_play_max_time;
        private TextView tv_pause;
        private TextView tv_stop;
        private SeekBar seekbar_volume;
        private SeekBar seekbar_progress;

        private List<ClingDevice> clingDevices;
        /**
         * Last position picked on the progress bar, in the units VMDate.fromTimeString produces.
         * It is sent to seekCast.
         */
        private int currProgress = 0;
        /**
         * Last volume requested through setVolume. mute() sends it again when unmuting.
         */
        private int currVolume;
        /**
         * Mute flag read just before toggling. The callback uses it to tell which way the toggle
         * went.
         */
        private boolean isMute;
        /**
         * Fallback that mute() sends when it unmutes and currVolume is 0.
         */
        private int defaultVolume;

        private Activity activity;
        private String title;
        private String name;
        private String url;
        private String resolution;
        private String duration;

        public CommentPopup(Context context,
                            String title,
                            String name,
                            String url,
                            String resolution,
                            String duration) {
            super(context);
            this.context = context;
            this.title = title;
            this.name = name;
            this.url = url;
            this.resolution = resolution;
            this.duration = duration;
            // This cast fails unless the context is an Activity. Every runOnUiThread call below
            // depends on it.
            activity = (Activity) context;
        }

        //初始化协议
        private void initCling() {
            //初始化服务
            ClingManager.getInstance().startClingService();
            // The label reflects whatever device DeviceManager already holds, so a device picked
            // earlier shows as connected when the popup opens again.
            if (DeviceManager.getInstance().getCurrClingDevice() == null) { //判断是否选定设备
                tv_status.setText("未连接");
            } else {
                tv_status.setText("已连接");
                tv_device.setText(DeviceManager.getInstance().getCurrClingDevice().getDevice().getDetails().getFriendlyName());
            }

            // The title, name, duration and url fields are passed in, and the other three
            // arguments are fixed literals.
            RemoteItem item = new RemoteItem(
                    title,
                    "425703",
                    name,
                    107362668,
                    duration,//时长
                    "1280x720",
                    url);
            // The item must be stored before getRemoteItem() is read below, or remoteItem would
            // not see it.
            ClingManager.getInstance().setRemoteItem(item);
            //下方播放进度条最大值
            //本地
            localItem = ClingManager.getInstance().getLocalItem();
            //网络
            remoteItem = ClingManager.getInstance().getRemoteItem();

            // If both items exist, the remote values win because its block runs second and
            // overwrites path and duration.
            String path = "";
            String duration = "";
            if (localItem != null) {
                path = localItem.getFirstResource().getValue();
                duration = localItem.getFirstResource().getDuration();
            }

            if (remoteItem != null) {
                path = remoteItem.getUrl();
                duration = remoteItem.getDuration();
            }

            // The bar's maximum uses the same VMDate units as the positions applied in
            // onEventBus(ControlEvent) and the values seekCast converts back. All three must stay
            // consistent.
            if (!TextUtils.isEmpty(duration)) {
                text_play_max_time.setText(duration);

                // If the duration fails to parse, the text still shows the raw string and the bar
                // keeps its previous maximum.
                try {
                    long microseconds = VMDate.fromTimeString(duration);
                    seekbar_progress.setMax((int) microseconds);
                }catch (Exception ex){

                }
            }

            // Both listeners act only when the user lets go of the bar, so a drag sends one
            // command rather than one per step.
            setVolumeSeekListener();
            setProgressSeekListener();
        }


        //初始化组件
        private void initView() {
            // Must run before initCling, which writes to tv_status, tv_device, text_play_max_time
            // and both seek bars.
            progress_search = findViewById(R.id.progress_search);
            recyclerView = findViewById(R.id.recyclerView);
            tv_start_search = findViewById(R.id.tv_start_search);
            tv_start_search.setOnClickListener(this);
            tv_stop_search = findViewById(R.id.tv_stop_search);
            tv_stop_search.setOnClickListener(this);
            tv_status = findViewById(R.id.tv_status);
            tv_device = findViewById(R.id.tv_device);
            text_play_time = findViewById(R.id.text_play_time);
            text_play_max_time = findViewById(R.id.text_play_max_time);
            tv_player = findViewById(R.id.tv_player);
            tv_player.setOnClickListener(this);
            tv_pause = findViewById(R.id.tv_pause);
            tv_pause.setOnClickListener(this);
            tv_stop = findViewById(R.id.tv_stop);
            tv_stop.setOnClickListener(this);
            seekbar_volume = findViewById(R.id.seekbar_volume);
            seekbar_progress = findViewById(R.id.seekbar_progress);

            tv_cancel = findViewById(R.id.cancel);
            tv_cancel.setOnClickListener(this);

            // The adapter is created here, so refresh() normally reuses it instead of building a
            // new one.
            LinearLayoutManager manager = new LinearLayoutManager(context);//线性管理者，支持横向、竖向。
            adapter = new ClingDeviceAdapter(context);//创建适配器
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

            //设置适配器的item点击事件接口回调
            adapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemAction(int pos, Object data) {
                    // Picking a row makes that device current. It also resets the state to STOPED,
                    // so the next play starts a new cast on this device instead of resuming.
                    ClingDevice device = (ClingDevice) data;
                    DeviceManager.getInstance().setCurrClingDevice(device);
                    Toast.makeText(context, "选择了设备 " + device.getDevice().getDetails().getFriendlyName(), Toast.LENGTH_LONG).show();
                    tv_status.setText("已连接");
                    tv_device.setText(device.getDevice().getDetails().getFriendlyName());
                    //更新状态
                    ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                    // Reloads the device list and hides the search spinner.
                    refresh();
                }
            });
        }

        //切换静音
        private void mute() {
            // Reads the current flag and asks the renderer for the opposite value.
            isMute = ControlManager.getInstance().isMute();
            ControlManager.getInstance().muteCast(!isMute, new ControlCallback() {
                @Override
                public void onError(int code, String msg) {
                    showToast(String.format("Mute cast failed %s", msg));
                }

                @Override
                public void onSuccess() {
                    // The flipped flag is stored only after success. When the popup was unmuting
                    // (isMute true), the volume is sent again. For example, with currVolume 0 it
                    // sends defaultVolume.
                    ControlManager.getInstance().setMute(!isMute);
                    if (isMute) {
                        if (currVolume == 0) {
                            currVolume = defaultVolume;
                        }
                        setVolume(currVolume);
                    }
                }
            });
        }

        //播放本地
        private void newPlayCastLocalContent() {
            // TRANSITIONING is set before the async call. A second tap in the meantime then
            // reaches play()'s "connecting" toast instead of starting another cast.
            ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
            ControlManager.getInstance().newPlayCast(localItem, new ControlCallback() {
                @Override
                public void onError(int code, String msg) {
                    // Returning to STOPED on failure lets the next tap try a new cast.
                    ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                    showToast(String.format("New play cast local content failed %s", msg));
                }

                @Override
                public void onSuccess() {
                    // PLAYING is set only once the renderer accepts the item.
                    ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                    //订阅状态和声音操作的回调
                    ControlManager.getInstance().initScreenCastCallback();
                    // The button label is changed on the UI thread through the Activity, as in
                    // every callback below.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_player.setText("暂停");
                        }
                    });
                }
            });
        }

        //播放网络内容
        private void newPlayCastRemoteContent() {
            // Same sequence as the local variant, casting remoteItem instead.
            ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
            ControlManager.getInstance().newPlayCast(remoteItem, new ControlCallback() {
                @Override
                public void onError(int code, String msg) {
                    ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                    showToast(String.format("New play cast remote content failed %s", msg));
                }

                @Override
                public void onSuccess() {
                    ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                    //订阅状态和声音操作的回调
                    ControlManager.getInstance().initScreenCastCallback();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_player.setText("暂停");
                        }
                    });
                }
            });
        }

        //暂停投屏
        private void pauseCast() {
            // The state stays PLAYING until the pause succeeds. Only then does it become PAUSED,
            // with the button reading "播放".
            ControlManager.getInstance().pauseCast(new ControlCallback() {
                @Override
                public void onError(int code, String msg) {
                    showToast(String.format("Pause cast failed %s", msg));
                }

                @Override
                public void onSuccess() {
                    ControlManager.getInstance().setState(ControlManager.CastState.PAUSED);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_player.setText("播放");
                        }
                    });
                }
            });
        }

        /**
         * 播放
         */
        private void play() {
            // The state picks the action. STOPED starts a new cast, PAUSED resumes, and PLAYING
            // pauses, so the same button toggles. TRANSITIONING, or any other state, only shows a
            // toast.
            if (ControlManager.getInstance().getState() == ControlManager.CastState.STOPED) {
                if (localItem != null) {
                    newPlayCastLocalContent();
                } else {
                    newPlayCastRemoteContent();
                }
            } else if (ControlManager.getInstance().getState() == ControlManager.CastState.PAUSED) {
                playCast();
            } else if (ControlManager.getInstance().getState() == ControlManager.CastState.PLAYING) {
                pauseCast();
            } else {
                Toast.makeText(context, "正在连接设备，稍后操作", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * 继续播放
         */
        private void playCast() {
            // Resumes a paused cast. The state becomes PLAYING only when the renderer confirms.
            ControlManager.getInstance().playCast(new ControlCallback() {
                @Override
                public void onError(int code, String msg) {
                    showToast(String.format("Play cast failed %s", msg));
                }

                @Override
                public void onSuccess() {
                    ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_player.setText("暂停");
                        }
                    });
                }
            });
        }

        /**
         * seek快进
         */
        private void seekCast(int position) {
            // The bar position is turned back into a time string with VMDate, the reverse of the
            // parsing used for the bar's maximum.
            String target = VMDate.toTimeString(position);
            ControlManager.getInstance().seekCast(target, new ControlCallback() {
                @Override
                public void onError(int code, String msg) {
                    showToast(String.format("Seek cast failed %s", msg));
                }

                // Nothing is done on success. Later ControlEvents move the bar to the renderer's
                // reported position.
                @Override
                public void onSuccess() {

                }
            });
        }

        /**
         * 进度seek
         */
        private void setProgressSeekListener() {
            seekbar_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Only release is handled. That is why setProgress calls from onEventBus,
                    // which fire onProgressChanged, never send a seek. The label is updated right
                    // away, before the renderer replies.
                    currProgress = seekBar.getProgress();
                    text_play_time.setText(VMDate.toTimeString(currProgress));
                    seekCast(currProgress);
                }
            });
        }

        /**
         * 设置声音
         */
        private void setVolume(int volume) {
            // currVolume is stored before the request, so it changes even if the request fails,
            // and mute() may later send that value.
            currVolume = volume;
            ControlManager.getInstance().setVolumeCast(currVolume, new ControlCallback() {
                @Override
                public void onError(int code, String msg) {
                    showToast(String.format("Set cast volume failed %s", msg));
                }

                @Override
                public void onSuccess() {

                }
            });
        }

        /**
         * 监听声音
         */
        private void setVolumeSeekListener() {
            seekbar_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The bar progress is sent directly as the renderer volume. onEventBus writes
                    // the renderer's volume back into this same bar, so the two use one scale.
                    setVolume(seekBar.getProgress());
                }
            });
        }

        /**
         * 显示toast
         */
        private void showToast(String text) {
            // Posts to the UI thread, because the control callbacks that call this may run
            // elsewhere.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * 停止所有动作
         */
        private void stop() {
            // Drops the renderer callbacks first and then asks the renderer to stop. The state
            // becomes STOPED only when the stop succeeds.
            ControlManager.getInstance().unInitScreenCastCallback();
            stopCast();
        }

        /**
         * 停止投屏
         */
        private void stopCast() {
            ControlManager.getInstance().stopCast(new ControlCallback() {
                @Override
                public void onError(int code, String msg) {
                    showToast(String.format("Stop cast failed %s", msg));
                }

                @Override
                public void onSuccess() {

                    // The state returns to STOPED, so the next play starts a fresh cast.
                    ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_player.setText("播放");
                        }
                    });
                }
            });
        }

        @Override
        public int getImplLayoutId() {
            // This layout must contain every id looked up in initView.
            return R.layout.tp_dialog;
        }

        @Override
        public void onClick(View v) {
            if (v == tv_cancel) {
                // Closes the popup's host dialog.
                dialog.dismiss();
            }else if (v == tv_player) {
                play();
            }else if (v == tv_stop) {
                stop();
            }else if (v == tv_pause) {
                // Unlike play(), this starts a cast when stopped and pauses when playing, but does
                // nothing when PAUSED or TRANSITIONING.
                if (ControlManager.getInstance().getState() == ControlManager.CastState.STOPED) {
                    if (localItem != null) {
                        newPlayCastLocalContent();
                    } else {
                        newPlayCastRemoteContent();
                    }
                } else if (ControlManager.getInstance().getState() == ControlManager.CastState.PLAYING) {
                    pauseCast();
                }
            }else if (v == tv_start_search) {
                // onShow has registered already; a second register throws.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                // The spinner is hidden again by the next DeviceEvent or by refresh().
                progress_search.setVisibility(View.VISIBLE);
            }else if (v == tv_stop_search) {
                // Both event handlers belong to this one subscriber, so this also stops
                // ControlEvent updates until search starts again.
                EventBus.getDefault().unregister(this);
                progress_search.setVisibility(View.GONE);
            }

        }

        @Override
        public void onCreate() {
            // The views must be bound before initCling uses them.
            super.onCreate();
            initView();
            initCling();
        }

        @Override
        public void onDismiss() {
            super.onDismiss();
            // Undoes the registration made in onShow or by starting a search.
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventBus(DeviceEvent event) {
            refresh();
            progress_search.setVisibility(View.GONE);
        }
        @Override
        public void onShow() {
            super.onShow();
            // Subscribes on every show. Search is therefore already active whenever the popup is
            // visible.
            EventBus.getDefault().register(this);
            progress_search.setVisibility(View.VISIBLE);
        }

        //刷新数据
        public void refresh() {
            // Only builds an adapter if none exists yet. The one from initView is normally
            // present.
            if (adapter == null) {
                adapter = new ClingDeviceAdapter(context);//创建适配器
                recyclerView.setAdapter(adapter);
            }
            adapter.refresh();
            progress_search.setVisibility(View.GONE);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventBus(ControlEvent controlEvent) {
            // Maps the renderer's transport state onto CastState and the button label. STOPPED
            // also closes the dialog, and unknown states count as stopped. An empty or missing
            // state leaves the current state unchanged.
            AVTransportInfo avtInfo = controlEvent.getAvtInfo();
            if (avtInfo != null) {
                if (!TextUtils.isEmpty(avtInfo.getState())) {
                    switch (avtInfo.getState()) {
                        case "PAUSED_PLAYBACK":
                            ControlManager.getInstance().setState(ControlManager.CastState.PAUSED);
                            tv_player.setText("播放");
                            break;
                        case "PLAYING":
                            ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                            tv_player.setText("暂停");
                            break;
                        case "STOPPED":
                            ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                            tv_player.setText("播放");
                            dismiss();
                            break;
                        case "TRANSITIONING":
                            ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
                            break;
                        default:
                            ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                            tv_player.setText("播放");
                            break;
                    }
                }

                // The renderer's duration replaces the text, but the bar's maximum stays as
                // initCling set it.
                if (!TextUtils.isEmpty(avtInfo.getMediaDuration())) {
                    text_play_max_time.setText(avtInfo.getMediaDuration());
                }

                if (!TextUtils.isEmpty(avtInfo.getTimePosition())) {
                    // Converted with the same VMDate units as the bar maximum, then truncated to
                    // int for the bar.
                    long position = VMDate.fromTimeString(avtInfo.getTimePosition());
                    seekbar_progress.setProgress((int) position);
                    text_play_time.setText(avtInfo.getTimePosition());
                }

            }

            RenderingControlInfo rcInfo = controlEvent.getRcInfo();
            if (rcInfo != null) {
                // Volume reports are ignored while stopped.
                if (ControlManager.getInstance().getState() == ControlManager.CastState.STOPED) {
                    return;
                }

                // Muted means the renderer reports mute or a volume of 0. For example, mute false
                // with volume 0 still records setMute(true).
                if (!rcInfo.isMute() && rcInfo.getVolume() != 0) {
                    ControlManager.getInstance().setMute(false);
                } else {
                    ControlManager.getInstance().setMute(true);
                }

                // The reported volume is applied directly, on the same scale setVolume sends.
                seekbar_volume.setProgress(rcInfo.getVolume());
            }
        }
    }
}
