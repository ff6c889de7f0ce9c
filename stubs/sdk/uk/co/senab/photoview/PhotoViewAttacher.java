/*
 * Working replacement for PhotoView's PhotoViewAttacher (uk.co.senab.photoview), which can't be had
 * here: zooms an ImageView by its image matrix. The picture starts fitted to the view (centred);
 * pinch zooms between 1x and 3x around the fingers, a double tap toggles 1x / 2x around the tap,
 * one finger drags a zoomed picture. A tap on the picture goes to the OnPhotoTapListener with its
 * place as fractions of the picture, a long press to the OnLongClickListener. While the picture is
 * zoomed and not at its left or right edge, the parent (a ViewPager) is kept from taking the drag.
 */
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	/** Called when the picture itself is tapped. */
	public interface OnPhotoTapListener {
		/** x and y are where the tap fell, from 0 to 1 across the shown picture. */
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	/** Fits the drawable in the view. */
	private final Matrix baseMatrix = new Matrix();
	/** The user's zoom and drag on top of it. */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private OnPhotoTapListener photoTapListener;
	private View.OnLongClickListener longClickListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				if (Float.isNaN(factor) || Float.isInfinite(factor)) {
					return false;
				}
				float scale = getScale();
				float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
				suppMatrix.postScale(target / scale, target / scale,
						detector.getFocusX() - imageView.getPaddingLeft(), detector.getFocusY() - imageView.getPaddingTop());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scaleDetector.isInProgress()) {
					return false;
				}
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				// lets the pager page once the picture is at a side edge (or not zoomed)
				RectF rect = getDisplayRect();
				ViewParent parent = PhotoViewAttacher.this.imageView.getParent();
				if (parent != null && rect != null) {
					int width = viewWidth();
					boolean atLeft = rect.left >= -0.5f && dx < 0;
					boolean atRight = rect.right <= width + 0.5f && dx > 0;
					if (getScale() <= MIN_SCALE || atLeft || atRight) {
						parent.requestDisallowInterceptTouchEvent(false);
					}
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target = scale < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE;
				suppMatrix.postScale(target / scale, target / scale,
						e.getX() - imageView.getPaddingLeft(), e.getY() - imageView.getPaddingTop());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				float x = e.getX() - imageView.getPaddingLeft();
				float y = e.getY() - imageView.getPaddingTop();
				if (photoTapListener != null && rect != null && rect.contains(x, y)) {
					photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
							(x - rect.left) / rect.width(), (y - rect.top) / rect.height());
					return true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (longClickListener != null) {
					longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
				}
			}
		});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		longClickListener = listener;
	}

	/** Call after the ImageView got a new drawable: fits it anew and drops the zoom. */
	public void update() {
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		suppMatrix.reset();
		fitBase();
		applyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			// the drag is ours until onScroll hands it back
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			fitBase();
			applyMatrix();
		}
	}

	private int viewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int viewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	/** Base matrix: the drawable fitted in the view, centred. */
	private void fitBase() {
		baseMatrix.reset();
		Drawable d = imageView.getDrawable();
		int vw = viewWidth();
		int vh = viewHeight();
		if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
	}

	private float getScale() {
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Keeps the zoomed picture over the view: no gap at a side unless it is smaller than the view. */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		int vw = viewWidth();
		int vh = viewHeight();
		float dx = 0;
		float dy = 0;
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		suppMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		checkBounds();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	/** Where the picture is shown, in the view's content coordinates (inside the padding). */
	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(rect);
		return rect;
	}
}
