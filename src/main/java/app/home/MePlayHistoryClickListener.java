/*
 * Opens PlayHistoryListActivity from MeFragment's host activity when the bound view is clicked.
 */
package app.home;

import android.content.Intent;
import android.view.View;

import com.garrodex.whiteNoise.activity.PlayHistoryListActivity;
import com.garrodex.whiteNoise.fragment.MeFragment;

public class MePlayHistoryClickListener implements View.OnClickListener {
    public final MeFragment fragment;

    public MePlayHistoryClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // getActivity() is null once the fragment is detached, so the click must arrive while it
        // is attached.
        fragment.getActivity().startActivity(new Intent(fragment.getContext(), PlayHistoryListActivity.class));
    }
}
