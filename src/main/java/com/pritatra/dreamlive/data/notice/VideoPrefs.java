/*
 * Stores video player settings in the "video_setting" preferences file through PrefsHelper. Enum
 * settings are saved as their ordinal and read back by indexing values(), so reordering or
 * removing constants in DanmuPos or VideoResolution changes what already stored numbers mean.
 */
package com.pritatra.dreamlive.data.notice;

import android.content.Context;

import com.pritatra.dreamlive.data.consts.DanmuPos;
import com.pritatra.dreamlive.data.consts.VideoResolution;

public class VideoPrefs {

    public static boolean isGestureEnabled(Context context) {
        return PrefsHelper.getBoolean(context, "video_setting", "gesture", true);
    }

    public static void setGestureEnabled(Context context, boolean enabled) {
        PrefsHelper.putBoolean(context, "video_setting", "gesture", enabled);
    }

    /**
     * With nothing stored, the default 0 yields DANMU_TOP; the stored int is used as an index with
     * no range check, so it relies on having been written by setDanmuPos.
     */
    public static DanmuPos getDanmuPos(Context context) {
        int data = PrefsHelper.getInt(context, "video_setting", "danmu", 0);
        DanmuPos[] array = DanmuPos.values();
        return array[data];
    }

    public static void setDanmuPos(Context context, DanmuPos value) {
        PrefsHelper.putInt(context, "video_setting", "danmu", value.ordinal());
    }

    /**
     * With nothing stored, the default 0 yields FLUENT; like getDanmuPos, it relies on the stored
     * ordinal having come from setResolution.
     */
    public static VideoResolution getResolution(Context context) {
        int data = PrefsHelper.getInt(context, "video_setting", "resolution", 0);
        VideoResolution[] array = VideoResolution.values();
        return array[data];
    }

    public static void setResolution(Context context, VideoResolution resolution) {
        PrefsHelper.putInt(context, "video_setting", "resolution", resolution.ordinal());
    }

    /**
     * The three int settings are stored as given with no range check; when unset they read back as
     * 100 for transparency, 50 for text size and -1 for brightness.
     */
    public static void setTransparency(Context context, int transparency) {
        PrefsHelper.putInt(context, "video_setting", "transparency", transparency);
    }

    public static int getTransparency(Context context) {
        return PrefsHelper.getInt(context, "video_setting", "transparency", 100);
    }

    public static void setTextSize(Context context, int size) {
        PrefsHelper.putInt(context, "video_setting", "textsize", size);
    }

    public static int getTextSize(Context context) {
        return PrefsHelper.getInt(context, "video_setting", "textsize", 50);
    }

    public static void setBrightness(Context context, int brightness) {
        PrefsHelper.putInt(context, "video_setting", "brightness", brightness);
    }

    public static int getBrightness(Context context) {
        return PrefsHelper.getInt(context, "video_setting", "brightness", -1);
    }

}
