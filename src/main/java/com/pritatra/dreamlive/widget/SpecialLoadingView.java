/*
 * An overlay built from one inflated layout that holds three sibling panels: loading, empty data,
 * and error with a retry control. Each show method makes this view visible and exactly one panel
 * visible. The setters only change texts, an image or text colors on views looked up once in
 * initViews.
 */
package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;

/**
 * Overlay that switches between a loading, an empty and an error layout. hide() removes the whole
 * view.
 */
public class SpecialLoadingView extends FrameLayout {
	
	/**
	 * Kept because initViews runs from the constructors and needs it to get the inflater.
	 */
	private Context context;
	
	private View loadingLayout;
	
	private TextView loadingLabel;
	
	private TextView retryButton;
	
	private TextView emptyInfo;
	
	private View emptyLayout;
	
	private ImageView emptyImage;
	
	private View errorLayout;
	
	private ImageView errorImage;

	public SpecialLoadingView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		initViews();
	}

	public SpecialLoadingView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent, so its root's own size attributes are dropped
		// and it gets this FrameLayout's default params. It must be added before the findViewById
		// lookups below can reach its children.
		addView(inflater.inflate(R.layout.layout_special_loading, null));
		
		loadingLayout = findViewById(R.id.RelativeLayout_Loading);
		loadingLabel = (TextView) findViewById(R.id.TextView_Loading_Hint);
		
		retryButton = (TextView) findViewById(R.id.Button_loading_retry);
		
		emptyInfo = (TextView) findViewById(R.id.TextView_Loading_Empty_Info);
		emptyLayout = findViewById(R.id.LinearLayout_Loading_Data_Empty);
		emptyImage = (ImageView) findViewById(R.id.ImageView_Loading_Data_Empty);
		
		errorLayout = findViewById(R.id.LinearLayout_Loading_Error);
		errorImage = (ImageView) findViewById(R.id.ImageView_Loading_Error);
	}
	
	public void showLoading(){
		setVisibility(VISIBLE);
		loadingLayout.setVisibility(VISIBLE);
		errorLayout.setVisibility(GONE);
		emptyLayout.setVisibility(GONE);
	}
	
	public void showError(){
		setVisibility(VISIBLE);
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(VISIBLE);
		emptyLayout.setVisibility(GONE);
	}
	
	public void showEmpty(){
		setVisibility(VISIBLE);
		loadingLayout.setVisibility(GONE);
		errorLayout.setVisibility(GONE);
		emptyLayout.setVisibility(VISIBLE);
	}
	
	/**
	 * The image is set before the panel is shown. Plain showEmpty keeps whatever image was set
	 * last.
	 */
	public void showEmpty(int drawableRes){
		emptyImage.setImageResource(drawableRes);
		showEmpty();
	}
	
	/**
	 * The server answered but refused the request; shown as the error state, so its retry works too.
	 */
	public void showFailed(){
		showError();
	}
	
	public void setLoadingLabel(CharSequence label){
		loadingLabel.setText(label);
	}
	
	/**
	 * The text goes onto the retry control itself, which is the same view that
	 * setErrorClickListener wires.
	 */
	public void setErrorInfo(CharSequence info){
		retryButton.setText(info);
	}
	
	public void setHintInfo(CharSequence info){
		emptyInfo.setText(info);
	}
	
	public void setErrorClickListener(android.view.View.OnClickListener listener){
		findViewById(R.id.Button_loading_retry).setOnClickListener(listener);
	}

	/**
	 * Hides the whole overlay. The panels keep their own visibility until the next show call.
	 */
	public void hide(){
		setVisibility(GONE);
	}
	
	public void setColor(int color){
		loadingLabel.setTextColor(color);
		emptyInfo.setTextColor(color);
		retryButton.setTextColor(color);
	}
}
