// Stand-in for the WheelView library (com.github.gzuliyujiang.wheelview), which is not served by
// any registry: a vertical single-choice list of the items; a tap picks one and reports its
// position to the listener's onWheelSelected.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;

import java.util.List;

public class WheelView extends ListView {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setData(List<?> data) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_activated_1, data));
        setItemChecked(0, true);
    }

    /**
     * Only onWheelSelected is ever called here; the library's wheel also reports scrolling through
     * onWheelScrolled and onWheelScrollStateChanged.
     */
    public void setOnWheelChangedListener(final OnWheelChangedListener listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onWheelSelected(WheelView.this, position);
            }
        });
    }
}
