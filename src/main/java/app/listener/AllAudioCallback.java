/*
 * Handles the reply to the all-audio request on AllAudioActivity. It always closes the loading
 * dialog first, then treats an empty body as failure and anything else as data. On failure it
 * cancels any toast the activity already holds, builds a fresh CustomToast from the dialog_toast
 * layout, stores it in activity.toast and shows it. On success the raw body is kept in the static
 * AllAudioActivity.jsonData and handed to renderSections.
 */
package app.listener;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrodex.whiteNoise.R;
import com.garrodex.whiteNoise.activity.AllAudioActivity;
import whitenoise.audio.helper.CustomToast;
import whitenoise.audio.helper.HttpLoader;

/**
 * 获取全部音乐回调
 */
public class AllAudioCallback implements HttpLoader.OnResponseListener {

    public final AllAudioActivity activity;

    public AllAudioCallback(AllAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, int code) {
        // Runs before the branch, so the dialog closes whether the request failed or succeeded.
        activity.dismissLoading();
        // Only a zero-length body counts as failure; the response must not be null, or length()
        // throws.
        if (response.length() == 0) {
            if (activity.toast == null) {
                //把dialog_toast布局赋值给view对象
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_toast, null);
                //实例化自定义的CustomToast对象
                CustomToast toast = new CustomToast(activity);
                //获取到dialog_toast布局的TextView用来设置提醒的文字提示
                TextView text = view.findViewById(R.id.t_text);
                //获取到dialog_toast布局的ImageView用来设置中间的图片显示
                ImageView img = view.findViewById(R.id.t_image);
                //调用TextView的setText()方法，将提醒的文字内容设置给显示在dialog_toast布局上的TextView
                text.setText("获取失败!");
                //调用ImageView的setImageResource()方法，将中间显示的图片设置给显示在dialog_toast布局上的ImageView
                img.setImageResource(R.drawable.ic_lose);
                //为Toast实例设置dialog_toast布局
                toast.setView(view);
                //调用setDuration
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                // Keeping the toast on the activity lets the next failure find it and cancel it.
                activity.toast = toast;
            } else {
                //取消之前的Toast之后，我们同样将dialog_toast布局赋值给view对象
                activity.toast.cancel();
                // Both branches build an identical toast, so each failure shows a new instance
                // rather than reusing the cancelled one.
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_toast, null);
                //实例化自定义的CustomToast对象
                CustomToast toast = new CustomToast(activity);
                //获取到dialog_toast布局的TextView用来设置提醒的文字提示
                TextView text = view.findViewById(R.id.t_text);
                //获取到dialog_toast布局的ImageView用来设置中间的图片显示
                ImageView img = view.findViewById(R.id.t_image);
                //调用TextView的setText()方法，将提醒的文字内容设置给显示在dialog_toast布局上的TextView
                text.setText("获取失败!");
                //调用ImageView的setImageResource()方法，将中间显示的图片设置给显示在dialog_toast布局上的ImageView
                img.setImageResource(R.drawable.ic_lose);
                //为Toast实例设置dialog_toast布局
                toast.setView(view);
                //调用setDuration
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                activity.toast = toast;
            }
            //调用Toast实例的show()方法显示提醒
            activity.toast.show();
        } else {
            // Stored statically before rendering, so the body outlives this activity instance.
            AllAudioActivity.jsonData = response;
            activity.renderSections(response);
        }
    }
}
