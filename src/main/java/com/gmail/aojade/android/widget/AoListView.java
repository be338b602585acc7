/*
 * ListView that maps between adapter positions and child views by offsetting with
 * getFirstVisiblePosition. It decides which children are really on screen by comparing their edges
 * with the list's own bounds. getTopChildIndex and getBottomChildIndex feed the position helpers
 * and getTopPosOff, whose parcelable result can store a scroll place. Setting the selection from
 * code also wakes the scrollbars.
 */
package com.gmail.aojade.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.gmail.aojade.android.util.BaseOffset;

public class AoListView extends ListView {
    public AoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(true);
        setHorizontalScrollBarEnabled(false);
    }

    /** @return -1 if no list items, or -1 + getChildCount
     * if the last item is visible. */
    public int getBottomChildIndex() {
        int bottomEdge = getHeight() - getPaddingBottom();
        // Scans from the lowest child up and skips children whose top is at or below the padded
        // bottom edge: with height 800, no padding and child tops 0, 300, 600, 810, it returns 2.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (v.getTop() < bottomEdge) {
                return i;
            }
        }
        return -1;
    }

    /** Returns the position of the bottom visible item. */
    public int getBottomPosition() {
        int childIndex = getBottomChildIndex();
        return (childIndex >= 0) ? getFirstVisiblePosition() + childIndex : -1;
    }

    public View getChildAtPosition(int position) {
        return getChildAt(position - getFirstVisiblePosition());
    }

    @Override
    public int getPositionForView(View view) {
        View listItem = view;
        try {
            // Climbs the parent chain until the parent is this list, which leaves listItem on the
            // direct child that holds the view; a parent that is not a View ends the climb through
            // the ClassCastException.
            while (true) {
                View v = (View) listItem.getParent();
                if (v == null) {
                    return ListView.INVALID_POSITION;
                }
                if (v == this) {
                    break;
                }
                listItem = v;
            }
        } catch (ClassCastException ex) {
            return ListView.INVALID_POSITION;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) == listItem) {
                return getFirstVisiblePosition() + i;
            }
        }
        return ListView.INVALID_POSITION;
    }

    /** @return 0 if the first item is visible, -1 if this list
     * doesn't have list items. */
    public int getTopChildIndex() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v.getBottom() > 0) {
                return i;
            }
        }
        return -1;
    }

    /**  @return (0, 0) if no list items are in the list
     * @see #getTopChildIndex */
    public BaseOffset getTopPosOff() {
        int index = getTopChildIndex();
        int pos = (index < 0) ? 0 : getFirstVisiblePosition() + index;
        // The offset is the child's top relative to the list and is negative when the item is
        // partly scrolled off: first visible 10, with child 1 first having bottom > 0 and top -20,
        // gives (11, -20).
        int offset = (index < 0) ? 0 : getChildAt(index).getTop();
        return new BaseOffset(pos, offset);
    }

    public int getTopPosition() {
        int position = getFirstVisiblePosition();
        if (position < 0) {
            return ListView.INVALID_POSITION;
        }

        int index = getTopChildIndex();
        if (index <= 0) {
            return position;
        }
        return position + index;
    }

    public boolean isWholeItemVisible(int position) {
        if (position < 0) {
            return false;
        }
        View v = getChildAt(position - getFirstVisiblePosition());
        if (v == null) {
            return false;
        }

        // Child coordinates are relative to the list, so a whole item needs a top of at least 0
        // and a bottom no greater than the list's height.
        if (v.getTop() < 0) {
            return false;
        }

        int lvHeight = getBottom() - getTop();
        return (v.getBottom() <= lvHeight) ? true : false;
    }

    public void makeItemCenter(int position) {
        if (position < 0) {
            return;
        }
        // Places the item's top edge at half the list height.
        setSelectionFromTop(position, getHeight()/2);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // The scrollbars are woken only when fading is on and fast scroll is off, so a jump made
        // from code shows them.
        if (!isFastScrollEnabled() && isScrollbarFadingEnabled()) {
            awakenScrollBars();
        }
    }

    @Override
    public void setSelectionFromTop(int position, int y) {
        super.setSelectionFromTop(position, y);
        if (!isFastScrollEnabled() && isScrollbarFadingEnabled()) {
            awakenScrollBars();
        }
    }

    public void updateRow(int position) {
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        if (position < first) {
            return;
        }
        if (position > last) {
            return;
        }
        View v = getChildAt(position - first);
        // The current row view is passed as the convert view so the adapter can refresh it in
        // place; the returned view is discarded, so an adapter that builds a new view leaves the
        // row unchanged.
        getAdapter().getView(position, v, this);
    }
}
