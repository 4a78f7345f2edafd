/*
 * A chat input bar with a text field, a send button, an emoji panel and an optional gift panel.
 * The keyboard and the panels are kept from showing together: opening a panel hides the keyboard
 * and the other panel, and touching the field closes any open panel and brings the keyboard back.
 * Sent text goes to the ChatSendListener, and gifts picked in the gift panel are posted on the
 * default EventBus as GiftWrapper events. The gift panel exists only after initGiftView inflates
 * it from its ViewStub.
 */
package com.pritatra.dreamlive.widget.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.data.event.GiftWrapper;
import com.pritatra.dreamlive.data.entity.consume.GiftInfo;

import org.greenrobot.eventbus.EventBus;

public class ChatInputView extends LinearLayout implements View.OnClickListener{
	
	private EditText inputEdit;
	private ImageView giftButton;
	
	private EmojiView emojiView;
	private GiftView giftView;
	
	private ChatSendListener sendListener;
	
	private boolean giftLoaded = false;

	public ChatInputView(Context context) {
		this(context,null);
	}

	public ChatInputView(Context context,AttributeSet attrs) {
		this(context,attrs,0);
	}

	public ChatInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.layout_chat_input, this);
		inputEdit = (EditText) findViewById(R.id.EditText_Chat_Content);
		emojiView = (EmojiView) findViewById(R.id.EmojiView_Chat);
		// Emoji picks from the panel are written into this field.
		emojiView.setEditText(inputEdit);
		giftButton = (ImageView) findViewById(R.id.ImageView_Chat_Gift);
		findViewById(R.id.ImageView_Chat_Emoji).setOnClickListener(this);;
		findViewById(R.id.Button_Chat_Send).setOnClickListener(this);
		giftButton.setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		inputEdit.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(emojiView.getVisibility() == VISIBLE
							|| (giftView != null && giftView.getVisibility() == VISIBLE)){
						emojiView.setVisibility(View.GONE);
						if(giftView != null){
							giftView.setVisibility(GONE);
						}
						AppUtils.showKeyboard(getContext(), inputEdit);
					}
				}
				// Returning false lets the field still handle the touch, so focus and cursor
				// placement work as usual.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ImageView_Chat_Emoji){
			if(emojiView.getVisibility() == View.VISIBLE){
				emojiView.setVisibility(View.GONE);
			}else{
				emojiView.setVisibility(View.VISIBLE);
				AppUtils.hideKeyboard(getContext(), inputEdit);
				if(giftView != null){
					giftView.setVisibility(View.GONE);
				}
			}
		}else if(v.getId() == R.id.Button_Chat_Send){
			String text = inputEdit.getText().toString();
			// Only empty text is ignored, so whitespace alone is still sent. The text is read
			// before the field is cleared, and the listener receives that copy.
			if(!TextUtils.isEmpty(text)){
				AppUtils.hideKeyboard(getContext(), inputEdit);
				emojiView.setVisibility(View.GONE);
				inputEdit.setText("");
				if(sendListener != null){
					sendListener.onSendText(text);
				}
			}
		}else if(v.getId() == R.id.ImageView_Chat_Gift){
			AppUtils.hideKeyboard(getContext(), inputEdit);
			emojiView.setVisibility(View.GONE);
			if(giftView != null){
				// Before initGiftView runs there is no gift panel, so a click only hides the
				// keyboard and the emoji panel and notifies the listener.
				giftView.setVisibility(giftView.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
			if(sendListener != null){
				sendListener.onGiftClicked();
			}
		}else if(v.getId() == R.id.EditText_Chat_Content){
			AppUtils.showKeyboard(getContext(), inputEdit);
		}
	}
	
	public void setRightImage(int res){
		giftButton.setImageResource(res);
	}
	
	public void initGiftView(){
		giftLoaded = true;
		// A ViewStub can be inflated once and is then replaced by the panel, so later calls reuse
		// giftView. The send listener is set again on every call.
		if(giftView == null){
			ViewStub vs = (ViewStub) findViewById(R.id.ViewStub_GiftView);
			giftView = (GiftView) vs.inflate();
			giftView.setVisibility(View.GONE);
		}
		giftView.setOnSendGiftListener(new GiftView.OnSendGiftListener() {
			@Override
			public void onGiftClick(GiftInfo gift) {
				EventBus.getDefault().post(new GiftWrapper(gift));
			}
		});
	}
	
	public void setOnChatSendListener(ChatSendListener listener){
		sendListener = listener;
	}
	
	public GiftView getGiftView(){
		return giftView;
	}
	
	public EmojiView getEmojiView(){
		return emojiView;
	}
	
	public void clearInput(){
		inputEdit.setText("");
	}
	
	public boolean isEmojiShown(){
		return emojiView.getVisibility() == VISIBLE;
	}
	
	public boolean isGiftShown(){
		return giftView != null && giftView.getVisibility() == VISIBLE; 
	}
	
	public void setEmojiVisible(boolean visible){
		emojiView.setVisibility(visible ? VISIBLE : GONE);
	}
	
	public interface ChatSendListener{
		void onSendText(String value);
		void onGiftClicked();
	}
}
