/*
 * Draws one circle per real page of a ViewFlow: the current page filled, the rest outlined. The
 * flow calls setViewFlow when attached and onSwitched on every page change. The dot count always
 * comes from the flow's getRealCount, so both measuring and drawing follow its side buffer.
 */
package com.welsavia.xiaomaapp.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的小圆点，当前页为实心
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	ViewFlow viewFlow;
	int current;
	float radius;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 4 dp in pixels, e.g. 8 px at density 2.
		radius = 4 * context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(1);
	}

	int getCount() {
		return viewFlow == null ? 0 : viewFlow.getRealCount();
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		int count = getCount();
		// Reduces the adapter position to a dot index: position 4 with 3 real pages lights dot 1;
		// with no pages it stays 0.
		current = count > 0 ? position % count : 0;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each dot takes a slot four radii wide, so 3 dots at radius 8 need 96 px plus padding;
		// height is one diameter plus 2 px.
		int w = (int) (getCount() * radius * 4) + getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 2 + 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// Centres the row and puts the first centre half a slot in: at width 96 with 3 dots of
		// radius 8, centres fall at 16, 48 and 80.
		float left = (getWidth() - count * radius * 4) / 2 + radius * 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + i * radius * 4, cy, radius, paint);
		}
	}
}
