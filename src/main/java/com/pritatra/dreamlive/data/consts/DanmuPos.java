package com.pritatra.dreamlive.data.consts;

/**
 * Persisted by ordinal in VideoPrefs, so new constants must be appended at the end.
 */
public enum DanmuPos {
    DANMU_TOP,//置顶
    DANMU_MIDDLE,//居中
    DANMU_BOTTOM//沉底
}
