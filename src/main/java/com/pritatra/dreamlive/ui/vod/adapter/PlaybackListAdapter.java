package com.pritatra.dreamlive.ui.vod.adapter;

import android.content.Context;

import com.pritatra.dreamlive.ui.live.search.ShowAdapter;

/**
 * Replays of one category: the same rows as the show search results, a tap plays the replay.
 */
public class PlaybackListAdapter extends ShowAdapter {

    /**
     * Rows and taps are all ShowAdapter's; this type adds nothing to them.
     */
    public PlaybackListAdapter(Context context) {
        super(context);
    }
}
