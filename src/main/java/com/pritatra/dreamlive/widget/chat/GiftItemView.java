/*
 * A centered compound view for one gift cell: an icon, a name and a star cost label inflated from
 * a layout. Text setters write straight to the labels. The icon loads asynchronously through
 * Universal Image Loader with shared display options.
 */
package com.pritatra.dreamlive.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 礼物列表项视图
 */

public class GiftItemView extends LinearLayout {
    private ImageView giftIcon;
    private TextView giftNameView;
    private TextView giftStarView;
    private DisplayImageOptions displayOptions;
    
    public GiftItemView(Context context) {
        this(context, null);
    }
    
    public GiftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The layout is inflated with this view as parent, so its children attach directly inside this
     * LinearLayout. The display options show the gift-star drawable both for an empty URI and for
     * a failed load.
     */
    public GiftItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_gift_item, this);
        setGravity(Gravity.CENTER);
        giftIcon = (ImageView) findViewById(R.id.ImageView_Gift_Icon);
        giftNameView = (TextView) findViewById(R.id.TextView_Gift_Name);
        giftStarView = (TextView) findViewById(R.id.TextView_Gift_Star);
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_gift_star)
                .showImageOnFail(R.drawable.ic_gift_star)
                .build();
    }
    
    /**
     * Loading is asynchronous. An empty URL or a failed load leaves the fallback drawable in place
     * instead of an empty icon.
     */
    public void setGiftImage(String imgUrl) {
        ImageLoader.getInstance().displayImage(imgUrl, giftIcon, displayOptions);
    }
    
    public void setGiftName(String name) {
        giftNameView.setText(name);
    }
    
    /**
     * The text is shown as given; callers format the number.
     */
    public void setGiftStar(String star) {
        giftStarView.setText(star);
    }
}
