// Stand-in for the FancyCoverFlow library's view (no registry serves it): a Gallery that shrinks the
// unselected items; saturation, rotation and action distance are only kept.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {
	private float unselectedSaturation;
	private float unselectedScale = 1f;
	private int maxRotation;
	private float scaleDownGravity = 0.5f;
	private int actionDistance;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		// Every unselected item gets the full unselectedScale at once, while the library's view
		// grades the effect by each item's distance from the centre within actionDistance.
		if (child != getSelectedView()) {
			t.getMatrix().setScale(unselectedScale, unselectedScale, child.getWidth() / 2f,
					child.getHeight() * scaleDownGravity);
		}
		return true;
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
