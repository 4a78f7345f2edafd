/*
 * Shows a live room's chat stream in a RecyclerView, one row per message in arrival order.
 * getItemViewType maps each message's numeric type to a layout resource id, and that id doubles as
 * the view type. onCreateViewHolder inflates that layout, and the holder looks up only the views
 * that layout contains. onBindViewHolder then fills those views according to the holder's layout
 * and the message's concrete class. Messages are only ever appended, through addMessage.
 */
package com.pritatra.dreamlive.ui.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.chatmsg.ChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.CommChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.GiftChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.GiftProfile;
import com.pritatra.dreamlive.data.entity.chatmsg.GiftUser;
import com.pritatra.dreamlive.data.entity.chatmsg.SysChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.UserJoinChatRoomMsg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.ChatViewHolder> {
	
	/**
	 * Views of one chat row. Only the fields that belong to the holder's layout are looked up, so
	 * the others stay null for that holder.
	 */
	static class ChatViewHolder extends RecyclerView.ViewHolder {
		
		/**
		 * Layout resource id this holder was inflated from. bindChatViewHolder compares against it
		 * to decide which views to fill and which message class to expect.
		 */
		private int layoutId;
		
		TextView userNameText;
		TextView contentText;
		TextView giftCountText;
		ImageView giftImage; 

		public ChatViewHolder(View itemView, int layoutId) {
			super(itemView);
			this.layoutId = layoutId;
			if (this.layoutId == R.layout.list_item_chat_sys_msg) {
				contentText = (TextView) itemView.findViewById(R.id.TextView_Chat_SysMsg);
			} else if (this.layoutId == R.layout.list_item_gift_text) {
				userNameText = (TextView) itemView.findViewById(R.id.TextView_Chat_UserName);
				contentText = (TextView) itemView.findViewById(R.id.TextView_Chat_Content);
				giftCountText = (TextView) itemView.findViewById(R.id.TextView_Chat_Gift_Count);
				giftImage = (ImageView) itemView.findViewById(R.id.ImageView_Chat_Gift);
			} else if (this.layoutId == R.layout.list_item_chat_text) {
				userNameText = (TextView) itemView.findViewById(R.id.TextView_Chat_UserName);
				contentText = (TextView) itemView.findViewById(R.id.TextView_Chat_Content);
			}
		}
		
		
	}
	
	private Context context;
	/**
	 * Messages in arrival order; adapter positions index straight into this list.
	 */
	private List<ChatMsg> messages = new ArrayList<ChatMsg>();
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
		.showImageOnLoading(R.drawable.ic_default_avatar_middle)
		.showImageOnFail(R.drawable.ic_default_avatar_middle)
		.build();
	/**
	 * One span object is shared by every join row, so all highlighted nicknames use this colour.
	 */
	private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(0xFFFF6266);
	
	@Override
	public int getItemCount() {
		return messages.size();
	}
	
	/**
	 * Appends at the end and redraws every row, because it uses notifyDataSetChanged rather than
	 * an item-inserted notice.
	 */
	public void addMessage(ChatMsg message) {
		messages.add(message);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// The layout id is returned as the view type, so onCreateViewHolder can inflate it
		// directly. Type 1 maps to text and 2 to gift; 0, 4 and any other value fall back to the
		// system layout. For example, a message of type 3 is drawn as a system row.
		ChatMsg msg = messages.get(position);
		int resource;
		if (msg.type == 0) {
			resource = R.layout.list_item_chat_sys_msg;
		} else if (msg.type == 1) {
			resource = R.layout.list_item_chat_text;
		} else if (msg.type == 2) {
			resource = R.layout.list_item_gift_text;
		} else if (msg.type == 4) {
			resource = R.layout.list_item_chat_sys_msg;
		} else {
			resource = R.layout.list_item_chat_sys_msg;
		}
		return resource;
	}

	public LiveChatAdapter(Context context) {
		this.context = context;
	}

	public ChatViewHolder createChatViewHolder(ViewGroup parent, int resourceId) {
		// Inflated with a null parent, so the view is not attached here and gets no layout params
		// from the RecyclerView.
		View itemLayout = LayoutInflater.from(context).inflate(resourceId, null);
		return new ChatViewHolder(itemLayout, resourceId);
	}

	public void bindChatViewHolder(ChatViewHolder holder, int position) {
		ChatMsg message = messages.get(position);
		// In the system layout only SysChatMsg and UserJoinChatRoomMsg are written; a message of
		// another class mapped to this layout sets no text.
		if (holder.layoutId == R.layout.list_item_chat_sys_msg) {
			if (message instanceof SysChatMsg) {
				SysChatMsg msg = (SysChatMsg) message;
				holder.contentText.setText(msg.content);
				holder.contentText.setTextColor(0xFFFF6266);
			} else if (message instanceof UserJoinChatRoomMsg) {
				UserJoinChatRoomMsg msg = (UserJoinChatRoomMsg) message;
				String nickName = msg.getUser().getNickName();
				String sysPrefix = "直播消息: 欢迎";
				// The text is the prefix, then the nickname, then a fixed suffix. The span covers
				// just the nickname: the prefix is 8 characters, so a nickname "Amy" is coloured
				// from index 8 to 11.
				SpannableString span = new SpannableString(sysPrefix + nickName + "进入房间");
				span.setSpan(highlightSpan, sysPrefix.length(), sysPrefix.length() + nickName.length(), 0);
				holder.contentText.setText(span);
				holder.contentText.setTextColor(0xFF91999F);
			}
		} else if (holder.layoutId == R.layout.list_item_gift_text) {
			// Relies on each message mapped to the gift layout being a GiftChatMsg; any other
			// class makes this cast throw ClassCastException.
			GiftChatMsg msg = (GiftChatMsg) message;
			GiftUser user = msg.getFrom();
			GiftProfile gift = msg.getGift();
			// A missing sender or gift blanks the fields, so a recycled row does not keep text or
			// an image from the message it showed before.
			if (user != null) {
				holder.userNameText.setText(user.getNickName());	
			} else {
				holder.userNameText.setText("");
			}
			
			if (gift != null) {
				holder.contentText.setText(gift.getName());
				// The combo count is getTimes() followed by a fixed suffix.
				holder.giftCountText.setText(gift.getTimes() + "连击");
				ImageLoader.getInstance().displayImage(gift.getBigimg(), holder.giftImage);
			} else {
				holder.contentText.setText("");
				holder.giftCountText.setText("");
				holder.giftImage.setImageDrawable(null);
			}
		} else if (holder.layoutId == R.layout.list_item_chat_text) {
			// Same precondition as the gift branch: messages mapped to the text layout must be
			// CommChatMsg, or the cast throws.
			CommChatMsg msg = (CommChatMsg) message;
			holder.userNameText.setText(msg.userName + ": ");
			holder.contentText.setText(msg.content);
		}
	}

	@Override
	public ChatViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createChatViewHolder(viewGroup, viewType);
	}

	@Override
	public void onBindViewHolder(ChatViewHolder viewHolder, int position) {
		bindChatViewHolder(viewHolder, position);
	}

}
