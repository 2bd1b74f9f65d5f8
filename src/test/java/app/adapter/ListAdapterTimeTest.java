/*
 * Robolectric tests that the compact, detail and search list adapters show the same time text for
 * a duration in seconds. times() builds one AudioInfo per entry of SECONDS, binds each row by hand
 * and joins what tv_time shows; every test compares that with SHOWN.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garrodex.whiteNoise.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import whitenoise.audio.helper.AudioInfo;

/** The play-count time shown by the list rows: mm:ss under an hour, then hh:mm:ss, capped at 99:59:59. */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterTimeTest {
    /**
     * Paired by index with SHOWN: 59 and 61 cross the minute, and 3599 and 3600 cross the hour,
     * which switches to hh:mm:ss. 3725 is 1 h 2 min 5 s, and 360000, 100 hours, shows the same
     * 99:59:59 as 359999.
     */
    static final int[] SECONDS = {0, 59, 61, 3599, 3600, 3725, 359999, 360000};
    static final String SHOWN = "[00:00, 00:59, 01:01, 59:59, 01:00:00, 01:02:05, 99:59:59, 99:59:59]";

    /** Binds one row per duration and reads each row's tv_time. */
    static String times(BaseQuickAdapter adapter) {
        Context context = RuntimeEnvironment.getApplication();
        // The list is only the parent for inflating rows; holders are created and bound directly
        // below, so no layout pass is needed.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        List<AudioInfo> songs = new ArrayList<>();
        for (int seconds : SECONDS) {
            AudioInfo song = new AudioInfo();
            song.name = "s" + seconds;
            song.duration = seconds;
            songs.add(song);
        }
        adapter.setList(songs);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < songs.size(); i++) {
            // Asking the adapter for the view type keeps each holder matching what the adapter
            // itself would create for that row.
            BaseViewHolder holder = (BaseViewHolder) adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            shown.add(((TextView) holder.getView(R.id.tv_time)).getText().toString());
        }
        return shown.toString();
    }

    @Test
    public void compactRowsFormatTheirTime() {
        assertEquals(SHOWN, times(new CompactListAdapter(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void detailRowsFormatTheirTime() {
        assertEquals(SHOWN, times(new DetailListAdapter(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void searchRowsFormatTheirTime() {
        assertEquals(SHOWN, times(new SearchListAdapter(RuntimeEnvironment.getApplication())));
    }
}
