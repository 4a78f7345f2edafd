/*
 * An item view that shows a photo and a title from an inflated layout. setTitle sets the text, and
 * loadPhoto hands the URL and the caller's display options to the shared image loader.
 */
package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VodItemView extends RelativeLayout {
	
	private Context context;
	private ImageView photo;
	private TextView titleView;

	public VodItemView(Context context) {
		this(context, null);
	}

	public VodItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VodItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Stored before initView runs, because initView inflates with it.
		this.context = context;
		initView();
	}
	
	private void initView(){
		// Inflating with this as the parent attaches the layout's views under this RelativeLayout,
		// so the lookups below can find them.
		LayoutInflater.from(context).inflate(R.layout.layout_vod_info, this);
		photo = (ImageView) findViewById(R.id.ImageView_Vod_Photo);
		titleView = (TextView) findViewById(R.id.TextView_Vod_Title);
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	public void loadPhoto(DisplayImageOptions options,String url){
		ImageLoader.getInstance().displayImage(url, photo,options);
	}
}
