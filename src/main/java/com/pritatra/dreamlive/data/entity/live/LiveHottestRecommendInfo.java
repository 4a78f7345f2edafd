/*
 * Holds notices, an int type and the recommended room as a raw JSON string. Two getters parse that
 * same string with fastjson on every call, one as LiveListInfo and one as LiveHistoryInfo.
 */
package com.pritatra.dreamlive.data.entity.live;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class LiveHottestRecommendInfo {
    private List<String> noticeList;
    /**
     * Kept as unparsed JSON text so that either getLiveInfo or getVodInfo can read it as its own
     * type.
     */
    private String recommendRoom;
    private int type;

    public List<String> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<String> noticeList) {
        this.noticeList = noticeList;
    }

    public String getRecommendRoom() {
        return recommendRoom;
    }

    public void setRecommendRoom(String recommendRoom) {
        this.recommendRoom = recommendRoom;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null for a null or empty string, otherwise a freshly parsed LiveListInfo; edits to
     * it are not written back to recommendRoom.
     */
    public LiveListInfo getLiveInfo(){
        return TextUtils.isEmpty(recommendRoom) ? null : JSON.parseObject(recommendRoom, LiveListInfo.class);
    }

    /**
     * Same string as getLiveInfo, parsed as LiveHistoryInfo; each call builds a new object.
     */
    public LiveHistoryInfo getVodInfo(){
        return TextUtils.isEmpty(recommendRoom) ? null : JSON.parseObject(recommendRoom, LiveHistoryInfo.class);
    }
}
