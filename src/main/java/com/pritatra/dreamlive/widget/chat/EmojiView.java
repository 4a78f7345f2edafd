/*
 * A paged emoji picker. splitEmojis cuts the EmojiRegistry key list into pages of 17, the pager
 * adapter builds one EmojiPickItemView per page, and the Slidedot indicator follows the selected
 * page. Each page copies the EditText held when it is built, so pages already built keep the
 * EditText they were given.
 */
package com.pritatra.dreamlive.widget.chat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.widget.Slidedot;

import java.util.ArrayList;
import java.util.List;

public class EmojiView extends RelativeLayout {
	
	private ViewPager pager;
	
	private Slidedot indicator;
	
	private EmojiPagerAdapter adapter;
	
	private List<List<String>> emojiPages = new ArrayList<List<String>>();
	
	private EditText editText;

	public EmojiView(Context context) {
		this(context,null);
	}

	public EmojiView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public EmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void init(Context context){
		inflate(context, R.layout.layout_chat_emoji_content, this);
		pager = (ViewPager) findViewById(R.id.ViewPager_Chat_Emoji);
		indicator = (Slidedot) findViewById(R.id.Slidedot_Chat_Indicator);
		splitEmojis();
		adapter = new EmojiPagerAdapter();
		pager.setAdapter(adapter);
		indicator.setCount(adapter.getCount());
		indicator.setSelect(0);
		// A single page, or none, needs no indicator.
		if(adapter.getCount() <= 1){
			indicator.setVisibility(GONE);
		}
		// Keeping every page alive stops the pager from destroying and rebuilding pages while
		// swiping.
		pager.setOffscreenPageLimit(adapter.getCount());
		setupPageListener();
	}
	
	private void setupPageListener(){
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setSelect(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	public void setEditText(EditText edit){
		editText = edit;
	}
	
	public void splitEmojis(){
		//每页17个表情，最后一格为删除键
		int size = 17;
		List<String> eKeys = EmojiRegistry.getInstance(getContext()).getEmojiKeys();
		// This is a ceiling division. 40 keys give 40/17 = 2, plus one for the remainder of 6, so
		// the pages hold 17, 17 and 6. 34 keys give exactly two full pages, and no keys give no
		// pages.
		int pageCount = (eKeys.size())/size;
		if(eKeys.size()%size > 0){
			pageCount += 1;
		}
		for(int i = 0; i <pageCount; i++){
			ArrayList<String> page = new ArrayList<String>();
			// The last page takes every key from (pageCount-1)*17 to the end, which is a full 17
			// when the count divides evenly.
			if(i == pageCount - 1){
				for(int j = (pageCount - 1)*size; j < eKeys.size(); j++){
					page.add(eKeys.get(j));
				}
			}else{
				for(int j = 0; j < size; j++){
					page.add(eKeys.get(i*size+j));
				}
			}
			emojiPages.add(page);
		}
	}
	
	private class EmojiPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return emojiPages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			EmojiPickItemView pageView = new EmojiPickItemView(getContext());
			// The data is set before initView. EmojiPickItemView accepts that order because its
			// adapter reads the list when it draws.
			pageView.setDatas(emojiPages.get(position));
			pageView.initView();
			pageView.setEditText(editText);
			container.addView(pageView);
			return pageView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object); 
		}
		
	}
}
