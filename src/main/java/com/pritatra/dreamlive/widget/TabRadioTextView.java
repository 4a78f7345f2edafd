/*
 * A clickable text view that carries a checked state and exposes it as the state_checked drawable
 * state, so a state-list background or text color can mark the selected tab. The listener hears
 * every setChecked call. A guard flag stops calls made from inside the listener from notifying
 * again.
 */
package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class TabRadioTextView extends TextView implements Checkable{
	
	private boolean checked = false;
	
	private boolean updatingChecked;
	
	private TabCheckListener listener;
	
    int[] checkedStateSet = {
    	android.R.attr.state_checked
    };
    
    public TabRadioTextView(Context context) {
        this(context, null);
    }

    public TabRadioTextView(Context context, AttributeSet attr) {
    	this(context, attr, 0);
    }

    public TabRadioTextView(Context context, AttributeSet attr, int defStyle) {
    	super(context, attr, defStyle);
        init();
    }
    
    private void init() {
        setClickable(true);
    }
    
	@Override
	public void setChecked(boolean checked) {
		if(this.checked != checked){
			this.checked = checked;
			refreshDrawableState();
		}
		
        // This runs even when the state did not change, so setting the same value still notifies.
        if (!updatingChecked && listener != null) {
            updatingChecked = true;
            listener.onCheckedChanged(this, this.checked);
            updatingChecked = false;
        }
	}

	/**
	 * Same as setChecked(boolean), but the listener is told only when notify is true.
	 */
	public void setChecked(boolean checked, boolean notify) {
		boolean wasUpdating = updatingChecked;
		// Restoring the old flag afterwards keeps a nested call from clearing an outer guard.
		updatingChecked = wasUpdating || !notify;
		setChecked(checked);
		updatingChecked = wasUpdating;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
	
	/**
	 * Clicks do not toggle the state. It changes only through setChecked or toggle.
	 */
	@Override
	public boolean performClick() {
		return super.performClick();
	}
	
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is requested so that state_checked can be merged into the returned array.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
	}
	
	public interface TabCheckListener{
		void onCheckedChanged(TabRadioTextView tabView, boolean checked);
	}

}
