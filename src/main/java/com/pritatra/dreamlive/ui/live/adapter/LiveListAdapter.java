/*
 * Feeds a RecyclerView of live streams and recorded shows, with an optional recommendation header
 * as row 0. Live and history lists are wrapped in LiveFeedItem and appended to one shared list;
 * when the header is on, adapter positions are shifted down by one before that list is indexed.
 * Feed rows send taps to the adapter's own onClick, which reads an item index stored as a keyed
 * tag. The header sends taps to recommendClickListener, which reads data objects stored as the
 * plain tag. Either path opens a user profile, a live room or media playback through
 * ActivityNavigator.
 */
package com.pritatra.dreamlive.ui.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.data.entity.live.LiveHottestRecommendInfo;
import com.pritatra.dreamlive.data.entity.live.LiveListInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.live.LiveFeedItem;
import com.pritatra.dreamlive.util.FormValidator;
import com.pritatra.dreamlive.widget.AutoScrollTextView;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.ListViewHolder> implements View.OnClickListener {

	public class ListViewHolder extends RecyclerView.ViewHolder {
		/**
		 * 直播封面图片
		 */
		private ImageView coverImage;
		/**
		 * 用户头像
		 */
		private CircleAvatarView avatarView;
		/**
		 * 用户级别
		 */
		private TextView levelText;
		/**
		 * 用户昵称
		 */
		private TextView nameText;
		/**
		 * 观众数或人气值
		 */
		private TextView watchersText;
		/**
		 * 观众数图标或人气值图标
		 */
		private ImageView countIcon;
		/**
		 * 标题
		 */
		private TextView titleText;
		/**
		 * 直播标识
		 */
		private ImageView flagImage;
		/**
		 * 公告文字滚动视图
		 */
		AutoScrollTextView noticeView;
		/**
		 * 推荐视图
		 */
		View recommendLayout;
		
		
		
		/**
		 * The feed layout provides the watcher count and its icon but no notice or recommendation
		 * block, and the header layout is the reverse. Views a layout lacks stay null, so bind
		 * code may touch only the views of its own layout.
		 */
		public ListViewHolder(View itemView, int resourceId) {
			super(itemView);
			if (resourceId == R.layout.list_item_live_show) {
				coverImage = (ImageView) itemView.findViewById(R.id.ImageView_Live_Photo);
				flagImage = (ImageView) itemView.findViewById(R.id.ImageView_Live_Flag);
				avatarView = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_Live_User);
				levelText = (TextView) itemView.findViewById(R.id.TextView_Level);
				nameText = (TextView) itemView.findViewById(R.id.TextView_Live_Name);
				watchersText = (TextView) itemView.findViewById(R.id.TextView_Live_Watchers);
				countIcon = (ImageView) itemView.findViewById(R.id.ImageView_Live_Count_Label);
				titleText = (TextView) itemView.findViewById(R.id.TextView_Live_Title);
			} else {
				coverImage = (ImageView) itemView.findViewById(R.id.ImageView_Live_Photo);
				avatarView = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_Live_User);
				levelText = (TextView) itemView.findViewById(R.id.TextView_Level);
				nameText = (TextView) itemView.findViewById(R.id.TextView_Live_Name);
				titleText = (TextView) itemView.findViewById(R.id.TextView_Live_Title);
				noticeView = (AutoScrollTextView) itemView.findViewById(R.id.AutoScrollTextView_Live_Notice);
				recommendLayout = itemView.findViewById(R.id.RelativeLayout_Live_Recommend);
				flagImage = (ImageView) itemView.findViewById(R.id.ImageView_Live_Flag);
			}
		}
		
	}
	
	private Context context;
	/**
	 * Null until the first non-empty add. getItemCount and onClick both treat null as an empty
	 * list.
	 */
	private List<LiveFeedItem> items;
	/**
	 * When true, adapter position 0 is the header and feed item i sits at adapter position i + 1.
	 */
	private boolean hasRecommendHeader = false;
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
		.showImageOnFail(R.drawable.ic_default_avatar_middle)
		.showImageOnLoading(R.drawable.ic_default_avatar_middle)
		.build();
    private DisplayImageOptions coverOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.bg_video_default_list)
		.showImageOnFail(R.drawable.bg_video_default_list)
		.showImageOnLoading(R.drawable.bg_video_default_list)
		.build();
    private LiveHottestRecommendInfo recommendInfo;
    /**
     * Header tap handler. It reads the plain tags set in bindListViewHolder: a UserInfo on the
     * avatar opens the profile, while a LiveListInfo or LiveHistoryInfo on the row opens the live
     * room or playback. A null tag does nothing.
     */
    private View.OnClickListener recommendClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.CircleAvatarView_Live_User) {
				UserInfo user = (UserInfo) v.getTag();
				if (user != null) {
					ActivityNavigator.startUserInfoById(context, user.getUserId());
				}
			} else {
				Object tag = v.getTag();
				if (tag != null && tag instanceof LiveListInfo) {
					LiveListInfo info = (LiveListInfo) tag;
					ActivityNavigator.startLiveRoom(context, info.getRoomId());
				} else if (tag != null && tag instanceof LiveHistoryInfo) {
					LiveHistoryInfo info = (LiveHistoryInfo) tag;
					ActivityNavigator.startMediaPlay(context, info.getMediaId());
				}
			}
			
		}
	};
	
	public LiveListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Does not notify the RecyclerView, so the row count and position shift change only on the
	 * next refresh.
	 */
	public void setRecommendHeader(boolean show) {
		hasRecommendHeader = show;
	}
	
	public void setRecommendInfo(LiveHottestRecommendInfo info) {
		recommendInfo = info;
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		// The header adds one row on top of the items; for example, 5 items with the header on
		// give 6 rows.
		return (items != null ? items.size() : 0) + (hasRecommendHeader ? 1 : 0);
	}
	
	/**
	 * A null or empty list is ignored without a refresh. Live entries go into LiveFeedItem's
	 * second argument, while addHistoryList fills the first.
	 */
	public void addLiveList(List<LiveListInfo> list) {
		if (list != null && !list.isEmpty()) {
			if (items == null) {
				items = new ArrayList<LiveFeedItem>();
			}
			for (LiveListInfo info : list) {
				items.add(new LiveFeedItem(null, info));
			}
			notifyDataSetChanged();
		}
	}
	
	public void addHistoryList(List<LiveHistoryInfo> list) {
		if (list != null && !list.isEmpty()) {
			if (items == null) {
				items = new ArrayList<LiveFeedItem>();
			}
			for (LiveHistoryInfo info : list) {
				items.add(new LiveFeedItem(info, null));
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Empties the list but keeps the object; if the header is enabled, it remains as the only row.
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 with the header on gets the header layout; every other position uses the
		// feed layout.
		if (position == 0 && hasRecommendHeader) {
			return R.layout.list_item_live_recommend_header;
		} else {
			return R.layout.list_item_live_show;
		}
	}

	/**
	 * Any viewType other than the feed layout inflates the header layout.
	 */
	public ListViewHolder createListViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemLayout;
		ListViewHolder holder;
		if (viewType == R.layout.list_item_live_show) {
			itemLayout = inflater.inflate(R.layout.list_item_live_show, null);
			holder = new ListViewHolder(itemLayout, viewType);
			// The row and its avatar share this listener, which tells them apart by view id.
			itemLayout.setOnClickListener(this);
			holder.avatarView.setOnClickListener(this);
		} else {
			itemLayout = inflater.inflate(R.layout.list_item_live_recommend_header, null);
			holder = new ListViewHolder(itemLayout, viewType);
			itemLayout.setOnClickListener(recommendClickListener);
			holder.avatarView.setOnClickListener(recommendClickListener);
		}
		return holder;
	}

	@Override
	public void onClick(View v) {
		// The index lives under the R.string.app_name tag key, separate from the plain tag, and
		// has already been shifted for the header. A missing index, or one beyond the current list
		// (for example after clearItems), ends the tap.
		Integer position = (Integer) v.getTag(R.string.app_name);
		if (position == null || items == null || position >= items.size()) {
			return;
		}
		if (v.getId() == R.id.CircleAvatarView_Live_User) {
			UserInfo user = items.get(position).getUser();
			if (user != null) {
				ActivityNavigator.startUserInfoById(context, user.getUserId());
			}
		} else {
			LiveFeedItem item = items.get(position);
			// Picks liveInfo or historyInfo by the item's kind; add methods fill only one of the
			// two and pass null for the other.
			if (item.isLive()) {
				ActivityNavigator.startLiveRoom(context, item.liveInfo.getRoomId());
			} else {
				ActivityNavigator.startMediaPlay(context, item.historyInfo.getMediaId());
			}
		}
		
	}
	
	public void bindListViewHolder(ListViewHolder viewHolder, int position) {
		if (position == 0 && hasRecommendHeader) {
			// Clears the index tags so a recycled header view cannot be taken for a feed row, and
			// the recommendation tags so a hidden block cannot open the one shown before.
			viewHolder.avatarView.setTag(R.string.app_name, null);
			viewHolder.itemView.setTag(R.string.app_name, null);
			viewHolder.avatarView.setTag(null);
			viewHolder.itemView.setTag(null);
			// Without recommendation data, the block is hidden and any notice scrolling stops.
			if (recommendInfo == null) {
				viewHolder.recommendLayout.setVisibility(View.GONE);
				viewHolder.noticeView.stopScroll();
			} else {
				List<String> notice = recommendInfo.getNoticeList();// 直播推荐滚动字标
				if (notice != null && notice.size() > 0) {
					// The cast assumes getNoticeList returns an ArrayList; any other List
					// implementation throws ClassCastException.
					viewHolder.noticeView.setTextList((ArrayList<String>) notice);
					viewHolder.noticeView.startScroll();
				} else {
					viewHolder.noticeView.stopScroll();
				}
				// Type 1 recommends a live room and type 2 a recording. Each is shown only when
				// its room or media id is non-empty; otherwise the block is hidden.
				if (recommendInfo.getType() == 1) {
					LiveListInfo liveInfo = recommendInfo.getLiveInfo();
					if (liveInfo !=null && !TextUtils.isEmpty(liveInfo.getRoomId())) {
						viewHolder.recommendLayout.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(liveInfo.getCoverUrl(), viewHolder.coverImage, coverOptions);
						viewHolder.titleText.setText(liveInfo.getTitle());
						UserInfo user = liveInfo.getUser();
						// Appending "" turns the level into a String, so setText never takes the
						// number as a string resource id.
						viewHolder.levelText.setText(FormValidator.getLevel(user.getExp()) + "");
						viewHolder.nameText.setText(user.getNickName());
						ImageLoader.getInstance().displayImage(user.getAvatar(), viewHolder.avatarView, avatarOptions);
						viewHolder.flagImage.setImageResource(R.drawable.ic_text_live);
						// These are the plain tags recommendClickListener reads: the info object
						// on the row and its user on the avatar.
						viewHolder.itemView.setTag(liveInfo);
						viewHolder.avatarView.setTag(liveInfo.getUser());
					} else {
						viewHolder.recommendLayout.setVisibility(View.GONE);
					}
				} else if (recommendInfo.getType() == 2) {
					LiveHistoryInfo vodInfo = recommendInfo.getVodInfo();
					if (vodInfo !=null && !TextUtils.isEmpty(vodInfo.getMediaId())) {
						viewHolder.recommendLayout.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(vodInfo.getCoverUrl(), viewHolder.coverImage, coverOptions);
						viewHolder.titleText.setText(vodInfo.getTitle());
						UserInfo user = vodInfo.getUser();
						viewHolder.levelText.setText(FormValidator.getLevel(user.getExp()) + "");
						viewHolder.nameText.setText(user.getNickName());
						ImageLoader.getInstance().displayImage(user.getAvatar(), viewHolder.avatarView, avatarOptions);
						viewHolder.flagImage.setImageResource(R.drawable.ic_text_vod);
						viewHolder.itemView.setTag(vodInfo);
						viewHolder.avatarView.setTag(vodInfo.getUser());
					} else {
						viewHolder.recommendLayout.setVisibility(View.GONE);
					}
				} else {
					// Any other type hides the block, but the notice scrolling chosen above still
					// applies.
					viewHolder.recommendLayout.setVisibility(View.GONE);
				}
			}
			// Returning here keeps the header from reaching the feed binding, which would index
			// items with the unshifted position.
			return;
		}
		if (hasRecommendHeader) {
			// Turns the adapter position into an items index; for example, adapter position 3 with
			// the header on becomes index 2.
			position -= 1;
		}
        LiveFeedItem item = items.get(position);
        // The shifted index is stored for onClick, so it can look the item up without adjusting
        // for the header again.
        viewHolder.itemView.setTag(R.string.app_name, position);
        if (item.isLive()) {
        	LiveListInfo liveInfo = item.liveInfo;
        	ImageLoader.getInstance().displayImage(liveInfo.getCoverUrl(), viewHolder.coverImage, coverOptions);
        	viewHolder.titleText.setText(liveInfo.getTitle());
        	viewHolder.watchersText.setText(liveInfo.getCount() + "");
        	// The same text view shows popularity for live rows and a watch count for recordings;
        	// only the icon tells them apart.
        	viewHolder.countIcon.setImageResource(R.drawable.ic_popularity_gray);
        	viewHolder.flagImage.setImageResource(R.drawable.ic_text_live);
        } else {
        	LiveHistoryInfo historyInfo = item.historyInfo;
        	ImageLoader.getInstance().displayImage(historyInfo.getCoverUrl(), viewHolder.coverImage, coverOptions);
        	viewHolder.titleText.setText(historyInfo.getTitle());
        	viewHolder.watchersText.setText(historyInfo.getCount() + "");
        	viewHolder.countIcon.setImageResource(R.drawable.ic_watch_count_gray);
        	viewHolder.flagImage.setImageResource(R.drawable.ic_text_vod);
        }
        // The feed item's user is dereferenced directly, so each item is expected to carry a user.
        UserInfo info = item.getUser();
    	viewHolder.levelText.setText(FormValidator.getLevel(info.getExp()) + "");
    	viewHolder.nameText.setText(info.getNickName());
        ImageLoader.getInstance().displayImage(info.getAvatar(), viewHolder.avatarView, avatarOptions);
        // The avatar gets the same index, so a tap on it resolves to this item's user.
        viewHolder.avatarView.setTag(R.string.app_name, position);
	}

	@Override
	public void onBindViewHolder(ListViewHolder viewHolder, int position) {
		bindListViewHolder(viewHolder, position);
	}

	@Override
	public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createListViewHolder(parent, viewType);
	}
	
}
