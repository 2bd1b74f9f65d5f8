/*
 * Base for player screens that adds one public field holding their SlideBackLayout.
 */
package app.listener;

/**
 * 播放页基类：持有包住根布局、可下滑关闭的SlideBackLayout
 */
public abstract class PlayerBaseActivity extends BaseActivity {

    public com.garrodex.whiteNoise.widget.SlideBackLayout slideBackLayout;
}
