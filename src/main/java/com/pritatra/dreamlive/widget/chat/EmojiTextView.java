/*
 * A text view that passes any non-empty text through EmojiSpanner.spanEmojis before showing it.
 * The spans are sized from the emoji_textview width and height dimens.
 */
package com.pritatra.dreamlive.widget.chat;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pritatra.dreamlive.R;

public class EmojiTextView extends TextView {
	
	private int emojiWidth;
	private int emojiHeight;
	
	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiTextView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		Resources res = getResources();
		emojiWidth = res.getDimensionPixelSize(R.dimen.emoji_textview_width);
		emojiHeight = res.getDimensionPixelSize(R.dimen.emoji_textview_height);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// TextView's other setText overloads funnel into this one, so text set from code or from
		// the layout is spanned the same way. Empty or null text is passed through unchanged.
		if(!TextUtils.isEmpty(text)){
			// Text from the layout is set by the base constructor, before init() has run.
			if(emojiWidth == 0){
				init();
			}
			super.setText(EmojiSpanner.spanEmojis(getContext(), text, emojiWidth, emojiHeight), type); 
		}else{
			super.setText(text, type);
		}
	}

}
