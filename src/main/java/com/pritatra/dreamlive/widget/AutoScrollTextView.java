package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One-line notice that shows each text of its list in turn, moving on every few seconds while
 * scrolling is started.
 */
public class AutoScrollTextView extends TextView {
    private static final long INTERVAL = 3000;

    private ArrayList<String> textList = new ArrayList<>();

    private int index;

    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last text to the first. With three texts: 0, 1, 2, 0.
            index = (index + 1) % textList.size();
            setText(textList.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the first text at once; a running scroll goes on with the new list.
     */
    public void setTextList(ArrayList<String> list) {
        // The caller's list is kept, not copied, so later changes to it show on the next turn.
        textList = list;
        index = 0;
        setText(list.isEmpty() ? "" : list.get(0));
    }

    public void startScroll() {
        // Removing first stops repeated starts from queueing a second task, which would double the
        // pace.
        removeCallbacks(nextTask);
        // A single text has nothing to move on to.
        if (textList.size() > 1) {
            postDelayed(nextTask, INTERVAL);
        }
    }

    public void stopScroll() {
        removeCallbacks(nextTask);
    }
}
