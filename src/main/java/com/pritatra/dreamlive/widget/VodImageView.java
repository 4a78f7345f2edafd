/*
 * A rounded image view whose measured height follows its measured width at a 1.77 ratio, whatever
 * height the parent asks for.
 */
package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class VodImageView extends RoundedImageView {

	public VodImageView(Context context) {
		this(context, null);
	}

	public VodImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VodImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth();
		// A 354 px width gives 354 / 1.77 = 200 px. The cast truncates any fraction.
		int h = (int) (w / 1.77f);
		setMeasuredDimension(w, h);
	}
	
}
