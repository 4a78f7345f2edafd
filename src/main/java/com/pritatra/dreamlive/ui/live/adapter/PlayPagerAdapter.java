/*
 * Supplies the tab pages under the player and keeps a RadioGroup tab bar in step with swiping. The
 * constructor used sets the mode: live gives three pages (chat, past shows, fans rank), VOD gives
 * two (chat, past shows). All fragments are built up front and getItem hands back those same
 * instances. It also acts as the ViewPager's page-change listener, so once registered there,
 * selecting a page checks the matching radio button and hides the soft keyboard on any page other
 * than chat.
 */
package com.pritatra.dreamlive.ui.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.data.entity.live.VodDetailInfo;
import com.pritatra.dreamlive.data.entity.live.WatchLiveInfo;
import com.pritatra.dreamlive.ui.live.play.FansRankFragment;
import com.pritatra.dreamlive.ui.live.play.LiveChatFragment;
import com.pritatra.dreamlive.ui.live.play.PastShowFragment;
import com.pritatra.dreamlive.ui.vod.VodChatFragment;

public class PlayPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    
	/**
	 * Set once by the constructor; it picks both the page set and the page count.
	 */
	private boolean isLive;
	private RadioGroup tabGroup;
	private LiveChatFragment liveChatFragment;
	private PastShowFragment livePastShowFragment;
	private FansRankFragment fansRankFragment;
	private VodChatFragment vodChatFragment;
	private PastShowFragment vodPastShowFragment;
	
	/**
	 * Live mode: only the three live fragments are created, and the VOD fields stay null.
	 */
	public PlayPagerAdapter(FragmentManager fm, RadioGroup tabGroup, WatchLiveInfo watchLiveInfo) {
		super(fm);
		isLive = true;
		this.tabGroup = tabGroup;
		liveChatFragment = LiveChatFragment.newInstance(watchLiveInfo, true);
		livePastShowFragment = PastShowFragment.newLiveInstance(watchLiveInfo, true);
		fansRankFragment = FansRankFragment.newInstance(watchLiveInfo);
	}
	
	/**
	 * VOD mode: only the two VOD fragments are created, and the live fields stay null.
	 */
	public PlayPagerAdapter(FragmentManager fm, RadioGroup tabGroup, VodDetailInfo vodDetailInfo) {
		super(fm);
		isLive = false;
		this.tabGroup = tabGroup;
		vodChatFragment = VodChatFragment.newInstance(vodDetailInfo, false);
		vodPastShowFragment = PastShowFragment.newVodInstance(vodDetailInfo, false);
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the prebuilt fragments; any position outside the current mode's range returns
		// null.
		if (isLive) {
			if (position == 0) {
				return liveChatFragment;
			} else if (position == 1) {
				return livePastShowFragment;
			} else if (position == 2) {
				return fansRankFragment;
			}
		} else {
			if (position == 0) {
				return vodChatFragment;
			} else if (position == 1) {
				return vodPastShowFragment;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		// Must agree with getItem: 3 pages live, 2 VOD.
		return isLive ? 3 : 2;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 is the chat tab, and only there is the keyboard left as it is; positions 1
		// and 2 hide it.
		if (position == 0) {
			tabGroup.check(R.id.RadioButton_Live_Chat);
		} else if (position == 1) {
			tabGroup.check(R.id.RadioButton_Live_Program);
			AppUtils.hideKeyboard(tabGroup.getContext(), tabGroup);
		} else if (position == 2) {
			tabGroup.check(R.id.RadioButton_Live_Rank);
			AppUtils.hideKeyboard(tabGroup.getContext(), tabGroup);
		}
	}
	
}
