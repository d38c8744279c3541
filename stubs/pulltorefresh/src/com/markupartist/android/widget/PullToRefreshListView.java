package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh list widget that no registry here serves, written from its
 * callers (ShowCategories, Zodiac). A ListView with one header row: pulling the list down while
 * it shows its top calls the listener and the header says it is refreshing, until
 * onRefreshComplete() puts the idle text back.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	static final String IDLE_TEXT = "Pull to refresh", REFRESHING_TEXT = "Refreshing...";

	private final TextView header;
	private OnRefreshListener onRefreshListener;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setPadding(0, 20, 0, 20);
		header.setGravity(android.view.Gravity.CENTER);
		header.setText(IDLE_TEXT);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void onRefreshComplete() {
		header.setText(IDLE_TEXT);
	}

	/**
	 * A pull counts when the finger goes down on the list's top and comes up more than the
	 * header's height further down.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && event.getY() - downY > Math.max(header.getHeight(), 50)
					&& getFirstVisiblePosition() == 0 && onRefreshListener != null) {
				header.setText(REFRESHING_TEXT);
				onRefreshListener.onRefresh();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(event);
	}
}
