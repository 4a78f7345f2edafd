/*
 * A bar split into two filled rectangles whose widths follow two vote counts. setCounts replaces
 * the counts, addCounts adds to them, and both trigger a redraw.
 */
package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoteContrastView extends View {

	private final int leftColor = 0xfffa6369;
	private final int rightColor = 0xffa3e4fd;

	private int leftCount = 0;
	private int rightCount = 0;

	private Paint paint = new Paint();

	public VoteContrastView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoteContrastView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float leftPercent = 0.5f;
		// With both counts at 0 the bar is split evenly. Adding 0.0f makes the division floating
		// point: left 3 and right 1 give 0.75, so a 400 px wide view gets a 300 px left part.
		if(leftCount != 0 || rightCount != 0){
			leftPercent = leftCount/(leftCount + rightCount + 0.0f); 
		}
		int width = getWidth();
		int height = getHeight();

		paint.setColor(leftColor);
		float leftWidth = width*leftPercent;
		canvas.drawRect(0, 0, leftWidth, height, paint);
		paint.setColor(rightColor);
		canvas.drawRect(leftWidth, 0, width, height, paint);
	}

	public void setCounts(int left,int right) {
		leftCount = left;
		rightCount = right;
		invalidate();
	}
	
	public void addCounts(int left,int right){
		leftCount += left;
		rightCount += right;
		invalidate();
	}
}
