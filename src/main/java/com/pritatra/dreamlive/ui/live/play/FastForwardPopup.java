/*
 * A fixed-size popup that shows seek feedback while scrubbing video. It contains a direction icon,
 * a progress label and a seconds label inflated from a layout. Callers refresh all three through
 * update.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.content.Context;
import android.widget.PopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;

public class FastForwardPopup extends PopupWindow {

	private Context context;
	private View rootView;
	private ImageView iconView;
	private TextView progressText;
	private TextView secondsText;

	public FastForwardPopup(Context context) {
		super(context, null, 0);
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.pop_layout_fast_forward, null);
		setContentView(rootView);
		float density = context.getResources().getDisplayMetrics().density;
		
		// The size is 180 × 120 dp converted to pixels, so a density of 2.0 gives 360 × 240.
		setWidth((int)(180 * density));
		setHeight((int)(120 * density));
		iconView = (ImageView) rootView.findViewById(R.id.ImageView_Pw_Ic);
		progressText = (TextView) rootView.findViewById(R.id.TextView_Pw_Progress);
		secondsText = (TextView) rootView.findViewById(R.id.TextView_Pw_Sec);
	}

	/**
	 * The forward flag picks the fast-forward or fast-backward icon. Both strings are shown
	 * exactly as they are given.
	 */
	public void update(boolean forward, String progress, String seconds) {
		iconView.setImageResource(forward ? R.drawable.ic_fast_forward : R.drawable.ic_fast_backward);
		progressText.setText(progress);
		secondsText.setText(seconds);
	}
}
