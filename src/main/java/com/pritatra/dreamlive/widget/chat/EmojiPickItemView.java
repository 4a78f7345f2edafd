/*
 * One page of the emoji picker: an 18-cell grid with six columns. The leading cells show the
 * page's emojis, the last cell is a backspace key, and the other cells are blank. Tapping an emoji
 * inserts its spanned form into the linked EditText, and tapping the last cell sends that field a
 * delete key. initView must run after construction, because it inflates the layout and creates the
 * adapter.
 */
package com.pritatra.dreamlive.widget.chat;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pritatra.dreamlive.R;

import java.util.List;

public class EmojiPickItemView extends RelativeLayout implements AdapterView.OnItemClickListener{
	
	private List<String> datas;
	
	private GridView gridView;
	private EmojiAdapter adapter;
	
	/**
	 * The size given to each emoji span inserted into the EditText, read from dimens in initView.
	 */
	private int emojiWidth;
	private int emojiHeight;
	
	private EditText editText;

	public EmojiPickItemView(Context context) {
		this(context,null);
	}

	public EmojiPickItemView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public EmojiPickItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void initView(){
		inflate(getContext(), R.layout.layout_chat_emoji_pager_item, this);
		gridView = (GridView) findViewById(R.id.GridView_Chat_Emoji);
		gridView.setNumColumns(6);
		adapter = new EmojiAdapter(getContext());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		Resources res = getResources();
		emojiWidth = res.getDimensionPixelSize(R.dimen.emoji_edittext_width);
		emojiHeight = res.getDimensionPixelSize(R.dimen.emoji_edittext_height);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String emoji = (String) parent.getItemAtPosition(position);
		// Entries past the end of datas are null, so blank cells and the backspace cell land here.
		// Only the last cell acts.
		if(emoji == null || editText == null || TextUtils.isEmpty(emoji)){
			// 如果是最后一个则删除键
			if(position == parent.getCount() - 1){
				// A single key-down DEL event flagged as coming from the soft keyboard, so the
				// field handles it like a soft-keyboard delete press.
				KeyEvent keyEvent = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
				editText.dispatchKeyEvent(keyEvent);
			}
			return;
		}
		// Inserted at the selection start. Any selected text is not replaced.
		int index = editText.getSelectionStart();
		Editable editable = editText.getText();
		editable.insert(index, EmojiSpanner.spanEmojis(getContext(), emoji, emojiWidth, emojiHeight));
	}
	
	public void setEditText(EditText editText){
		this.editText = editText;
	}
	
	/**
	 * Can run before initView, when there is no adapter yet. The adapter reads datas directly, so
	 * either order works.
	 */
	public void setDatas(List<String> datas){
		this.datas = datas;
		if(adapter != null){ 
			adapter.notifyDataSetChanged();
		}
	}
	
	
	public class EmojiAdapter extends BaseAdapter{
		
		private Context context;
		
		public EmojiAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			// Fixed at 18 cells, so a page needs at most 17 entries; with 18 entries the last cell
			// shows the eighteenth emoji and there is no backspace. A page of 5 shows cells 0-4 as
			// icons, leaves 5-16 invisible and makes 17 the backspace.
			return 18;
		}

		@Override
		public Object getItem(int position) {
			return datas != null && position < datas.size() ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_emoji, parent,false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.ImageView_Emoji_Icon);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(datas != null && position < datas.size()){
				String value = (String) getItem(position);
				holder.icon.setImageDrawable(EmojiSpanner.getEmojiDrawable(context, value));
				holder.icon.setVisibility(View.VISIBLE);
			}else{
				if(position == getCount() - 1){
					holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setImageDrawable(EmojiSpanner.getDrawableByResName(context, "emoji_backspace"));
				}else{
					holder.icon.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
		
		private class ViewHolder{
			ImageView icon;
		}
		
	}
}
