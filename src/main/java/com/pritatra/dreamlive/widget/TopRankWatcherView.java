/*
 * A horizontal row that shows one viewer's round avatar and name from an inflated layout.
 * setUserName sets the text, and setAvatarUrl loads the picture through the shared Universal Image
 * Loader instance.
 */
package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TopRankWatcherView extends LinearLayout {
	
	private CircleAvatarView avatarView;
	private TextView nameView;
	
	/**
	 * Shows the default small avatar both for an empty URL and when loading fails.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_default_avatar_small)
	.showImageOnFail(R.drawable.ic_default_avatar_small).build();
	
	public TopRankWatcherView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TopRankWatcherView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	private void initView(Context context){
		setOrientation(HORIZONTAL);
		View v = LayoutInflater.from(context).inflate(R.layout.layout_video_top_rank_watcher, null);
		
		// The layout is inflated without a parent, so these WRAP_CONTENT params replace its root's
		// size attributes.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(v, params);
		
		avatarView = (CircleAvatarView) v.findViewById(R.id.CircleAvatarView_User);
		nameView = (TextView) v.findViewById(R.id.TextView_Name);
	}
	
	public void setUserName(String name){
		nameView.setText(name);
	}
	
	public void setAvatarUrl(String url){
		// Loads asynchronously. The ImageLoader singleton must already be initialized.
		ImageLoader.getInstance().displayImage(url, avatarView, avatarOptions);
	}

}
