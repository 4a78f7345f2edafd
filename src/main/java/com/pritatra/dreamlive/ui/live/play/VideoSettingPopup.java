/*
 * A full-height PopupWindow whose constructor does all the work. It inflates the settings layout,
 * sets each control from VideoPrefs and only then attaches that control's listener, which writes
 * its own preference on every change. Danmaku changes are also posted on the default EventBus as a
 * CodeBox: code 0 carries transparency as a Float from 0 to 1, code 1 the text scale as a Float,
 * and code 2 the DanmuPos. Brightness goes straight to ScreenBrightness, and the gesture flag is
 * only stored. show() places the panel against the end edge of the view given at construction.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.consts.DanmuPos;
import com.pritatra.dreamlive.data.event.CodeBox;
import com.pritatra.dreamlive.data.notice.VideoPrefs;
import com.pritatra.dreamlive.util.ScreenBrightness;

import org.greenrobot.eventbus.EventBus;

/**
 * The landscape settings panel at the right edge: danmaku transparency, text size and position,
 * brightness and the swipe gestures. Each change is saved in VideoPrefs at once; the danmaku ones
 * also go out as a CodeBox, which DanmuController applies to the running danmaku.
 */
public class VideoSettingPopup extends PopupWindow {

    private FragmentActivity activity;
    private View root;

    public VideoSettingPopup(FragmentActivity activity, View root) {
        super(activity, null, 0);
        this.activity = activity;
        this.root = root;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_layout_video_setting, null);
        setContentView(contentView);
        // 300 dp converted to pixels by the screen density; at density 2.0 the panel is 600 px
        // wide.
        setWidth((int) (300 * activity.getResources().getDisplayMetrics().density));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background is needed for a tap outside the panel to close it.
        setBackgroundDrawable(new ColorDrawable(0xcc000000));
        setOutsideTouchable(true);

        SeekBar transparencyBar = (SeekBar) contentView.findViewById(R.id.SeekBar_Setting_Transparency);
        // The stored value is set before the listener is attached, so opening the panel neither
        // rewrites the preference nor posts an event.
        transparencyBar.setProgress(VideoPrefs.getTransparency(activity));
        transparencyBar.setOnSeekBarChangeListener(new SettingBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoPrefs.setTransparency(VideoSettingPopup.this.activity, progress);
                // The same mapping DanmuController.setup uses: a percentage, 75 gives 0.75.
                post(0, progress / 100.0f);
            }
        });

        SeekBar textSizeBar = (SeekBar) contentView.findViewById(R.id.SeekBar_Setting_TextSize);
        textSizeBar.setProgress(VideoPrefs.getTextSize(activity));
        textSizeBar.setOnSeekBarChangeListener(new SettingBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoPrefs.setTextSize(VideoSettingPopup.this.activity, progress);
                // As in DanmuController.setup: 50 gives scale 1.0, 80 gives 1.3.
                post(1, (progress - 50) / 100.0f + 1.0f);
            }
        });

        SeekBar brightnessBar = (SeekBar) contentView.findViewById(R.id.SeekBar_Setting_Brightness);
        int brightness = VideoPrefs.getBrightness(activity);
        // -1 means no brightness has been saved, so the bar starts at the screen's current value.
        // Stored and bar values share the 0–255 scale that the listener below divides by 255.
        brightnessBar.setProgress(brightness == -1 ? ScreenBrightness.fromContext(activity).getBrightness() : brightness);
        brightnessBar.setOnSeekBarChangeListener(new SettingBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                VideoPrefs.setBrightness(VideoSettingPopup.this.activity, progress);
                // Passed as a fraction of full brightness: progress 128 gives about 0.502.
                ScreenBrightness.setBrightness(VideoSettingPopup.this.activity, progress / 255.0f);
            }
        });

        RadioGroup posGroup = (RadioGroup) contentView.findViewById(R.id.RadioGroup_Setting_DanmuPos);
        // The array must keep DanmuPos's declaration order, since ordinal() picks the button here
        // and values()[i] maps a checked button back below.
        final int[] posIds = {R.id.RadioButton_Setting_Top, R.id.RadioButton_Setting_Middle, R.id.RadioButton_Setting_Bottom};
        posGroup.check(posIds[VideoPrefs.getDanmuPos(activity).ordinal()]);
        posGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the index of the checked button; an id not in the array, such as -1 after
                // a cleared check, matches nothing, so nothing is saved or posted.
                for (int i = 0; i < posIds.length; i++) {
                    if (posIds[i] == checkedId) {
                        DanmuPos pos = DanmuPos.values()[i];
                        VideoPrefs.setDanmuPos(VideoSettingPopup.this.activity, pos);
                        post(2, pos);
                    }
                }
            }
        });

        CheckBox gestureBox = (CheckBox) contentView.findViewById(R.id.CheckBox_Setting_Gesture);
        gestureBox.setChecked(VideoPrefs.isGestureEnabled(activity));
        gestureBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only stored; VideoGestureDetector reads this flag again on every swipe, so the
                // change holds from the next swipe without any event.
                VideoPrefs.setGestureEnabled(VideoSettingPopup.this.activity, isChecked);
            }
        });
    }

    public void show() {
        // Zero offsets with END gravity pin the panel to the end edge; the root view only supplies
        // the window to attach to.
        showAtLocation(root, Gravity.END, 0, 0);
    }

    /**
     * Each change sends a new CodeBox; the receiver tells the settings apart by code alone, so the
     * payload type sent for each code must match what it expects.
     */
    private void post(int code, Object payload) {
        CodeBox box = new CodeBox();
        box.code = code;
        box.payload = payload;
        EventBus.getDefault().post(box);
    }

    /**
     * Leaves each bar only onProgressChanged, which fires on every step of a drag, so each step
     * saves and posts.
     */
    private abstract static class SettingBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
