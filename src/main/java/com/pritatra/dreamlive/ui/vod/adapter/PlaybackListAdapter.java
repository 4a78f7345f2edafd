package com.pritatra.dreamlive.ui.vod.adapter;

import android.content.Context;

import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.ui.live.search.ShowAdapter;

import java.util.List;

/**
 * Replays of one category: the same rows as the show search results, a tap plays the replay.
 */
public class PlaybackListAdapter extends ShowAdapter {

    public PlaybackListAdapter(Context context) {
        super(context);
    }

    public void clearData() {
        clear();
    }

    /**
     * A null list adds nothing.
     */
    public void addData(List<LiveHistoryInfo> data) {
        addItems(data);
    }
}
