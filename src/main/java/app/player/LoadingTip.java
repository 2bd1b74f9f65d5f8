package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Holds the cookie, context and loading text. The handler currently acts on no message.
 */
public class LoadingTip {
	public Context context;
	public String cookie = "";
	public String loadingText = "正在打开视频,请稍候...";
	
	public LoadingTip(String cookie, Context context, String loadingText) {
		super();
		this.cookie = cookie;
		this.loadingText = loadingText;
		this.context = context;
	}
	
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};
}
