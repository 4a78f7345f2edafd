package com.pritatra.dreamlive.ui.live;

import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.data.entity.live.LiveListInfo;

/**
 * One card of the live feed: a live room when liveInfo is set, otherwise a replay.
 */
public class LiveFeedItem {
    public LiveHistoryInfo historyInfo;
    public LiveListInfo liveInfo;

    /**
     * Both may be passed. A non-null liveInfo makes the item a live room regardless of
     * historyInfo.
     */
    public LiveFeedItem(LiveHistoryInfo historyInfo, LiveListInfo liveInfo) {
        this.historyInfo = historyInfo;
        this.liveInfo = liveInfo;
    }

    public boolean isLive() {
        return liveInfo != null;
    }

    /**
     * The anchor of the room or of the replay.
     */
    public UserInfo getUser() {
        // historyInfo must be non-null whenever liveInfo is null, or this throws
        // NullPointerException.
        return isLive() ? liveInfo.getUser() : historyInfo.getUser();
    }
}
