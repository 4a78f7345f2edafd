/*
 * Draws a row of filled circles as a page indicator, with one dot in the highlight color. The
 * constructor reads the dot size, the dot count and both colors from styled attributes and builds
 * one paint per color. setCount and setSelect change the state and redraw, and onMeasure sizes the
 * view from dotSize and dotCount alone.
 */
package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pritatra.dreamlive.Styleables;

public class Slidedot extends View {

	private int dotSize;
	private int dotCount;
	
	private int normalColor;
	private int selectedColor;
	
	private Paint normalPaint;
	private Paint selectedPaint;
	
	/**
	 * Starts at 0. A value outside 0 to dotCount-1 leaves every dot in the normal color.
	 */
	private int selectedIndex;
	
	public Slidedot(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public Slidedot(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// With no attributes, the size, the count and both colors stay 0, so the view measures to
		// its padding and draws nothing.
		if(attrs != null){
			TypedArray a = context.obtainStyledAttributes(attrs, Styleables.Attrs.Slidedot);
			try{
				dotSize = a.getDimensionPixelSize(2, 8);
				dotCount = a.getInt(3, 5);
				normalColor = a.getColor(0, getResources().getColor(android.R.color.darker_gray));
				selectedColor = a.getColor(1, getResources().getColor(android.R.color.holo_blue_dark));
			} finally{
				if(a != null){
					a.recycle();
				}
			}
		}
		
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		normalPaint.setColor(normalColor);
		
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		selectedPaint.setColor(selectedColor);
	}
	
	public void setSelect(int index){
		selectedIndex = index;
		invalidate();
	}
	
	/**
	 * Redraws only. The width from onMeasure changes on the next layout pass.
	 */
	public void setCount(int count){
		dotCount = count;
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot is 2*dotSize wide, with one dotSize gap before, between and after the dots. A
		// dotSize of 8 with 5 dots gives 80 + 48 = 128 px plus padding, and a height of 32.
		int lineWidth = dotSize*dotCount*2;
		int spaces = (dotCount + 1)*dotSize;
		int measureWidth =  lineWidth + spaces + getPaddingLeft() + getPaddingRight();
		int measureHeight = dotSize*4 + getPaddingTop() + getPaddingBottom();
		getDefaultSize(measureWidth, widthMeasureSpec);
		getDefaultSize(measureHeight, heightMeasureSpec);
		// 使用计算出的尺寸，忽略测量约束
		setMeasuredDimension(measureWidth, measureHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = getPaddingLeft() + dotSize;
		int top = getPaddingTop() + dotSize;
		
		for(int i = 0; i < dotCount; i++){
			Paint paint = normalPaint;
			if(i == selectedIndex){
				paint = selectedPaint;
			}
			canvas.drawCircle(left + dotSize, top + dotSize, dotSize, paint);
			left += dotSize*3;
		}
	}

}
