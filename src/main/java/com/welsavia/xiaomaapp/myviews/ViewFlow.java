/*
 * Switches between adapter items by swipe or by a repeating timer on the main thread, keeping the
 * shown item as the only child. setSelection is the one path for every change: it wraps the index,
 * asks the adapter for the view with the current one offered for reuse, swaps the child if a new
 * view comes back, then notifies the indicator. The timer Runnable re-posts itself every timeSpan
 * milliseconds once startAutoFlowTimer is called and is removed when the view leaves the window.
 */
package com.welsavia.xiaomaapp.myviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 横向翻页的图片轮播：一次只显示适配器的一项，左右滑动或定时切换
 */
public class ViewFlow extends FrameLayout {

	public static interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	Adapter mAdapter;
	/**
	 * When positive, this overrides the adapter count as the number of real pages, and the
	 * indicator wraps positions by it: with 3, position 4 lights dot 1.
	 */
	int mSideBuffer;
	FlowIndicator mIndicator;
	long timeSpan = 3000;
	int mCurrent;
	View mView;
	float downX;
	int touchSlop;
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			// Going past the last item wraps to 0 inside setSelection; the Runnable then queues
			// itself again, so the loop runs until it is removed.
			setSelection(mCurrent + 1);
			handler.postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Clearing mView keeps the old adapter's view from being offered as convertView to the new
		// adapter.
		mView = null;
		mCurrent = 0;
		removeAllViews();
		setSelection(0);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/** 实际图片张数：sideBuffer，未设置时为适配器的数量 */
	public int getRealCount() {
		if (mSideBuffer > 0) {
			return mSideBuffer;
		}
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
		if (mView != null) {
			mIndicator.onSwitched(mView, mCurrent);
		}
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int count = mAdapter.getCount();
		if (position >= count || position < 0) {
			// Any negative position becomes the last item and any too-large one becomes 0, not its
			// remainder: with 5 items, -1 gives 4, 5 gives 0 and 7 also gives 0.
			position = position < 0 ? count - 1 : 0;
		}
		int real = getRealCount();
		// The old page is read before mCurrent changes so the scroll callback can report where the
		// move came from.
		int old = mCurrent % real;
		mCurrent = position;
		// Offering the current child lets an adapter that recycles views hand back the same one,
		// in which case nothing is removed or added.
		View v = mAdapter.getView(position, mView, this);
		if (v != mView) {
			removeAllViews();
			addView(v);
			mView = v;
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(v, position);
			// Offsets are page index times width in pixels: from page 2 to page 0 on a 720 px view
			// this reports 0, with old value 1440.
			mIndicator.onScrolled(position % real * getWidth(), 0, old * getWidth(), 0);
		}
	}

	public void startAutoFlowTimer() {
		// Removing first stops repeated calls from stacking several loops that would each advance
		// the page.
		handler.removeCallbacks(autoFlow);
		handler.postDelayed(autoFlow, timeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop on detach so the Handler no longer posts for a view that is off screen.
		handler.removeCallbacks(autoFlow);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// downX is also set here because once a drag is intercepted, onTouchEvent receives the
			// rest of the gesture without its own ACTION_DOWN.
			downX = ev.getX();
		}
		// Only a horizontal drag beyond the touch slop is taken from the children, so taps still
		// reach them.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			// A finger moving left (negative dx) shows the next item and moving right the previous
			// one; moves within the slop change nothing.
			if (Math.abs(dx) > touchSlop) {
				setSelection(dx < 0 ? mCurrent + 1 : mCurrent - 1);
			}
			break;
		}
		// Returning true for every event keeps the gesture coming here so ACTION_UP is seen.
		return true;
	}
}
