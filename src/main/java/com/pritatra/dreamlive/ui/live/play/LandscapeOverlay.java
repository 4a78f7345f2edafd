/*
 * Drives the landscape overlay of the player: host name and avatar, watcher count, top three gift
 * senders, danmu and pause icons, a lazily created settings popup, and the chat input. Calling
 * bindLiveInfo or bindVodInfo sets isLive, which decides what the chat input posts on EventBus
 * when the user sends. The overlay itself only updates views and posts events; the rest is left to
 * EventBus subscribers.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.consume.DynamicInfo;
import com.pritatra.dreamlive.data.entity.consume.SendGiftUserInfo;
import com.pritatra.dreamlive.data.entity.live.VodDetailInfo;
import com.pritatra.dreamlive.data.entity.live.WatchLiveInfo;
import com.pritatra.dreamlive.data.event.Label;
import com.pritatra.dreamlive.data.event.TextItem;
import com.pritatra.dreamlive.data.event.TextWrapper;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.pritatra.dreamlive.widget.TopRankWatcherView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class LandscapeOverlay
{
    private FragmentActivity activity;
    /**
     * Stays false until bindLiveInfo runs, so a line sent before either bind is posted as a Label.
     */
    private boolean isLive;
    private View root;
    private ImageView danmuButton;
    private ImageView pauseButton;
    private CircleAvatarView avatar;
    private TextView nameText;
    private TextView watcherText;
    private TopRankWatcherView firstRank;
    private TopRankWatcherView secondRank;
    private TopRankWatcherView thirdRank;
    /**
     * Index order matches the order of the top3 list: index 0 shows the first sender.
     */
    private TopRankWatcherView[] rankViews;
    private ImageView clockIcon;
    /**
     * Created on the first showPanel call and reused afterwards.
     */
    private VideoSettingPopup panel;

    private EditText chatInput;

    public LandscapeOverlay(FragmentActivity activity, View root)
    {
        this.activity=activity;
        this.root=root;

        this.pauseButton=(ImageView)root.findViewById(R.id.ImageView_Video_Pause_Landscape);
        this.danmuButton=(ImageView)root.findViewById(R.id.ImageView_Video_Danmu);
        this.avatar=(CircleAvatarView)root.findViewById(R.id.CircleAvatarView_Video_Landscape);
        this.nameText=(TextView)root.findViewById(R.id.TextView_Video_Username_Landscape);
        this.watcherText=(TextView)root.findViewById(R.id.TextView_Video_Watcher_Landscape);
        this.firstRank=(TopRankWatcherView)root.findViewById(R.id.TopRankWatcherView_Video_Watcher_First);
        this.secondRank=(TopRankWatcherView)root.findViewById(R.id.TopRankWatcherView_Video_Watcher_Second);
        this.thirdRank=(TopRankWatcherView)root.findViewById(R.id.TopRankWatcherView_Video_Watcher_Third);
        this.clockIcon=(ImageView)root.findViewById(R.id.ImageView_Video_Clock);
        this.chatInput=(EditText)root.findViewById(R.id.EditText_Video_Chat_Landscapte);

        rankViews=new TopRankWatcherView[]{firstRank, secondRank, thirdRank};

        // Only the IME send action is handled; any other action returns false, so the default
        // editor handling applies.
        this.chatInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if(actionId==EditorInfo.IME_ACTION_SEND)
                {
                    if(!UserSession.getInstance().isLoggedIn())
                    {
                        // A guest is sent to the account screen; the typed text is kept and the
                        // keyboard stays open.
                        ActivityNavigator.startAccountActivity(LandscapeOverlay.this.activity);
                    }
                    else
                    {
                        String text=chatInput.getText().toString();
                        // In live mode, one line is posted twice: as a TextItem flagged
                        // forceShow (shown even with danmu off) and as a TextWrapper. In replay
                        // mode it is posted as a Label instead.
                        if(isLive)
                        {
                            TextItem item=new TextItem(text);
                            item.forceShow=true;
                            EventBus.getDefault().post(item);
                            EventBus.getDefault().post(new TextWrapper(text));
                        }
                        else
                        {
                            Label label=new Label();
                            label.name=text;
                            EventBus.getDefault().post(label);
                        }
                        // The input is cleared and the keyboard hidden only after the text has
                        // been posted.
                        chatInput.setText("");
                        AppUtils.hideKeyboard(LandscapeOverlay.this.activity, chatInput);
                    }
                    // Returning true consumes the send action, so the IME takes no further default
                    // action.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Marks the overlay as live. The watcher text is the count followed by the R.string.ren
     * suffix, so a count of 35 shows "35" plus that suffix. Without a user, the name and avatar
     * keep their previous content.
     */
    public void bindLiveInfo(WatchLiveInfo watchLiveInfo)
    {
        isLive=true;

        watcherText.setText(watchLiveInfo.getCount()+activity.getString(R.string.ren));

        UserInfo user=watchLiveInfo.getUser();
        if(user!=null)
        {
            nameText.setText(user.getNickName());

            DisplayImageOptions avatarOptions=new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                    .showImageOnFail(R.drawable.ic_default_avatar_middle)
                    .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                    .build();
            ImageLoader.getInstance().displayImage(user.getAvatar(), avatar, avatarOptions);
        }
    }

    /**
     * Marks the overlay as replay and hides the watcher count, the gift button and the clock area,
     * which are looked up by id on each call.
     */
    public void bindVodInfo(VodDetailInfo vodDetailInfo)
    {
        isLive=false;

        watcherText.setVisibility(View.GONE);

        View gift=root.findViewById(R.id.ImageView_Video_Gift);
        gift.setVisibility(View.GONE);

        View clock=root.findViewById(R.id.RelativeLayout_Video_Clock);
        clock.setVisibility(View.GONE);

        UserInfo user=vodDetailInfo.getUser();
        if(user!=null)
        {
            nameText.setText(user.getNickName());

            DisplayImageOptions avatarOptions=new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                    .showImageOnFail(R.drawable.ic_default_avatar_middle)
                    .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                    .build();
            ImageLoader.getInstance().displayImage(user.getAvatar(), avatar, avatarOptions);
        }
    }

    /**
     * Refreshes the watcher count and fills at most three rank views from top3. Entries past the
     * third are ignored, and views beyond a shorter list keep their old content and visibility.
     * For example, two senders update views 0 and 1 and leave view 2 untouched; a null list
     * updates only the count.
     */
    public void updateTopThree(DynamicInfo dynamicInfo)
    {
        watcherText.setText(dynamicInfo.getCount()+activity.getString(R.string.ren));

        List<SendGiftUserInfo> top3=dynamicInfo.getTop3();
        if(top3!=null)
        {
            for(int i=0; i<top3.size(); i++)
            {
                // Guards against a list longer than the three rank views.
                if(i>=rankViews.length)
                {
                    break;
                }
                rankViews[i].setVisibility(View.VISIBLE);
                SendGiftUserInfo sender=top3.get(i);
                rankViews[i].setUserName(sender.getNickname());
                rankViews[i].setAvatarUrl(sender.getAvatar());
            }
        }
    }

    public void setDanmuOn(boolean on)
    {
        // The icon reflects the on state only; nothing else is changed here.
        danmuButton.setImageResource(on ? R.drawable.ic_danmu_on : R.drawable.ic_danmu_off);
    }

    public void setPaused(boolean paused)
    {
        // Paused shows the play icon (ic_video_play_landscape), playing the pause icon.
        pauseButton.setImageResource(paused ? R.drawable.ic_video_play_landscape : R.drawable.ic_video_pause_landscape);
    }

    /**
     * The popup is anchored to the overlay root and built only once.
     */
    public void showPanel()
    {
        if(panel==null)
        {
            this.panel=new VideoSettingPopup(activity, root);
        }
        panel.show();
    }

    /**
     * Returns true only when an open panel was actually dismissed, so the caller can tell whether
     * the call did anything.
     */
    public boolean hidePanelIfShown()
    {
        if(panel!=null && panel.isShowing())
        {
            panel.dismiss();
            return true;
        }
        return false;
    }
}
