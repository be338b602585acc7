/*
 * A button that, when ao_repeatInterval is positive, keeps firing clicks while held after a long
 * press. The long-click listener sets _repeating and posts a runnable. doClick performs a click
 * and reposts itself after each interval. Lifting or cancelling the touch clears the flag and
 * removes pending callbacks. With an interval of 0 or no attributes it acts as a plain button.
 */
package com.gmail.aojade.android.androidx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.gmail.aojade.R;

public abstract class RepeatableButton extends AppCompatButton {
	
	private boolean _repeating;
	private int _repeatInterval;
	private Runnable _doClickRunnable;

	public RepeatableButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
    private void doClick() {
        // Checking the flag ends the chain once the touch has ended.
        if (!_repeating) {
        	return;
        }
        performClick();
        // For example, an interval of 100 gives about ten clicks per second while the button is
        // held.
        postDelayed(_doClickRunnable, _repeatInterval);
    }
    
    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
    	setAttributes(context, attrs);
    	
        // The listener and runnable are set up only when repeating is enabled; otherwise
        // _doClickRunnable stays null.
        if (_repeatInterval > 0) {
        	setOnLongClickListener((View v) -> {
    			_repeating = true;
                post(_doClickRunnable);
                // Returning true consumes the long press.
                return true;
        	});
        	_doClickRunnable = new Runnable() {
        		@Override
        		public void run() {
        			doClick();
        		}
        	};

        }
    }
    
	private void setAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
        
    	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AoRepeatableButton);
    	try {
    		_repeatInterval = a.getInt(R.styleable.AoRepeatableButton_ao_repeatInterval, 0);
    	} finally {
    		a.recycle();
    	}
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable state) {
        // Saved state is a Bundle wrapping the parent's state under "parentState"; any other state
        // goes straight to the parent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            _repeatInterval = bundle.getInt("repeatInterval");
            state = bundle.getParcelable("parentState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parentState", parcelable);
        bundle.putInt("repeatInterval", _repeatInterval);
        return bundle;
    }
	
	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		boolean retval = super.onTouchEvent(event);
		
		// Repeating stops only at touch end; super runs first, so normal click handling still
		// happens.
		if (_repeatInterval > 0) {
			int action = event.getAction();
			if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
				_repeating = false;
				removeCallbacks(_doClickRunnable);
	        }
		}
        
        return retval;
	}
}
