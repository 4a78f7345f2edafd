/*
 * A popup that spans the full screen width and shows an EmojiView wired to the given EditText, so
 * that chosen emojis go into that field. It sits on a light background and can be dismissed by
 * touching outside it.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pritatra.dreamlive.widget.chat.EmojiView;

public class EmojiPopupWindow extends PopupWindow {

	private Context context;
	private EmojiView emojiView;
	
	public EmojiPopupWindow(Context context, EditText editText) {
		super(context, null, 0);
		this.context = context;
		emojiView = new EmojiView(context);
		emojiView.setEditText(editText);
		setWidth(this.context.getResources().getDisplayMetrics().widthPixels);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(emojiView);
		// Setting a background together with setOutsideTouchable lets outside touches dismiss the
		// popup on older Android versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		emojiView.setBackgroundColor(0xfff9f5f8);
	}

}
