package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Holds the title, context and loading text. The handler currently acts on no message.
 */
public class LoadingTip {
	public Context context;
	public String title = "";
	public String loadingText = "正在打开视频,请稍候...";
	
	public LoadingTip(String title, Context context, String loadingText) {
		super();
		this.title = title;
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
