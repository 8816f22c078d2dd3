/*
 * A view that draws the static bitmap fitted to its size, with pinch zoom and panning when
 * pathMode is false and a freehand erase path when it is true. setEraseMode and requestFinish only
 * set flags and invalidate. The next onDraw maps the path to bitmap pixels, replaces bitmap
 * through one of four EraseImageProcessor calls, or asks the host to start edge detection. onDraw
 * recomputes clippingRect from zoom and the pan offsets, and getEdgePath and getEraseRect read it,
 * so they depend on a previous draw.
 */
package com.selravel.photo.objecterase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.selravel.photo.objecterase.EditingScreen;
import com.selravel.photo.objecterase.callback.EraseHost;
import com.selravel.photo.objecterase.callback.EraseResultListener;
import com.selravel.photo.objecterase.util.EraseBoundsChecker;
import com.selravel.photo.objecterase.util.EraseImageProcessor;
import com.selravel.photo.objecterase.util.TouchTracker;

public class ObjectEraseView extends View implements TouchTracker.TouchListener {

	private Context context;

	// Path
	private Path eraserPath;
	/**
	 * Semi-transparent yellow stroke, brushWidth wide, showing the erase path in view coordinates.
	 */
	private Paint brushPaint;
	private Paint outlinePaint;
	private Paint dashPaint;
	/**
	 * View-space bounds of the erase path, refreshed as a side effect of getEraseRect and
	 * getEraseRectWithoutScale.
	 */
	private Rect eraseBounds;
	private EditingScreen callback;
	private Uri imageUri;
	/**
	 * Start of the current stroke, set only by startPath; on ACTION_UP a line is drawn back to it,
	 * closing the outline.
	 */
	private float lastX, lastY;
	private TouchTracker touchTracker;
	/**
	 * Set by requestFinish and consumed by onDraw; cleared when a new stroke starts or reset runs.
	 */
	private boolean pendingFinish = false;
	/**
	 * Values 1 to 4 erase left, right, top or bottom of the erase rect in onDraw; any other value
	 * erases nothing.
	 */
	private int eraseMode;
	private boolean pendingErase = false;
	// Erase path information
	public final int highlightColor = Color.argb(153, 255, 255, 0);
	/**
	 * 30 dp converted to pixels and truncated to a whole number; field initializers run after the
	 * View constructor, so getResources already works here.
	 */
	public float brushWidth = (int) TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
					.getDisplayMetrics());

	/**
	 * Static, so shared by every instance: false sends touches to zoom and panning, true to
	 * drawing the erase path.
	 */
	public static boolean pathMode = false;

	private RectF imageRect = new RectF();
	/**
	 * Area the bitmap is drawn into, in canvas units before zoom and pan; rebuilt on every draw.
	 */
	private Rect clippingRect = new Rect();

	/**
	 * 1 after a pan ACTION_DOWN, 2 after a scale gesture; moves pan only in state 1, so a pinch
	 * halts panning until the next finger down.
	 */
	int touchState = 0;
	/**
	 * Pan offset applied after scaling, so on screen it moves the image by offset times zoom
	 * pixels.
	 */
	private float offsetX = 0f;
	private float offsetY = 0f;
	private float zoom = 1.0f;

	private float touchDownX = 0f;
	private float touchDownY = 0f;
	private float deltaX = 0f;
	private float deltaY = 0f;

	public ObjectEraseView(Context context) {
		super(context);
		this.context = context;
		initPaints(context);
	}

	public ObjectEraseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints(context);
	}

	public ObjectEraseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints(context);
	}

	/**
	 * The tracker's scale factor replaces zoom outright instead of multiplying it.
	 */
	private void setZoom(float scaleFactor) {
		touchState = 2;
		zoom = scaleFactor;
	}

	/**
	 * A new stroke discards the previous path and any pending finish request.
	 */
	private void startPath(float x, float y) {
		resetPath();
		pendingFinish = false;
		eraserPath.moveTo(x, y);
		lastX = x;
		lastY = y;
		if (callback != null) {
			callback.showEditButtons();
		}
	}

	/**
	 * Called from each constructor and again by setUri, so each call replaces the path and touch
	 * tracker and drops any stroke in progress.
	 */
	private void initPaints(Context con) {
		touchTracker = new TouchTracker(this);
		eraserPath = new Path();
		brushPaint = new Paint();
		dashPaint = new Paint();
		outlinePaint = new Paint();
		// dashPaint
		dashPaint.setPathEffect(new DashPathEffect(new float[] { 5, 10, 15, 20 },
				0));
		dashPaint.setAntiAlias(true);
		dashPaint.setDither(true);
		dashPaint.setStrokeWidth(3);
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setColor(Color.BLUE);
		// brushPaint
		brushPaint.setAntiAlias(true);
		brushPaint.setDither(true);
		brushPaint.setStrokeWidth(brushWidth);
		brushPaint.setStyle(Paint.Style.STROKE);
		brushPaint.setColor(highlightColor);
		// Overrides the 153 alpha of highlightColor with 127.
		brushPaint.setAlpha(127);
	}

	private void onPanTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			touchDownY = event.getY();
			touchState = 1;
			break;
		// Clears the anchor and deltas but keeps offsetX and offsetY, so the pan persists.
		case MotionEvent.ACTION_UP:
			touchDownX = 0;
			touchDownY = 0;
			deltaX = 0f;
			deltaY = 0f;
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move adds only the distance since the previous event and then re-anchors, so
			// two 10 px moves to the right add 20.
			if (touchState == 1) {
				deltaX = event.getX() - touchDownX;
				deltaY = event.getY() - touchDownY;

				offsetX += deltaX;
				offsetY += deltaY;
				touchDownX = event.getX();
				touchDownY = event.getY();
				this.invalidate();
			}
			break;
		default:
			break;
		}
	}

	private void lineTo(float x, float y) {
		eraserPath.lineTo(x, y);
	}

	private void lineToLast() {
		eraserPath.lineTo(lastX, lastY);
	}

	private void resetPath() {
		eraserPath.reset();
	}

	/**
	 * The request is dropped unless the context implements EraseHost.
	 */
	private void notifyFinished() {
		if (context instanceof EraseHost) {
			((EraseHost) context).startEdgeDetection();
		}
	}

	/**
	 * Work is deferred to onDraw, which waits until no erase is pending.
	 */
	public void requestFinish() {
		pendingFinish = true;
		invalidate();
	}

	/**
	 * The erase itself happens in onDraw, using the path as it stands at that draw.
	 */
	public void setEraseMode(int mode) {
		eraseMode = mode;
		pendingErase = true;
		invalidate();
	}

	@Override
	public void onTouchGesture(TouchTracker tracker) {
		if (!pathMode) {
			setZoom(tracker.getScaleFactor());
			invalidate();
		}
	}

	public void reset() {
		resetPath();
		pendingFinish = false;
		invalidate();
	}

	/**
	 * bitmap is static, so this clears it for every instance, and onDraw then skips drawing the
	 * image.
	 */
	public void recycleBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
	}

	public static Bitmap bitmap;

	public Rect getClippingRect() {
		return clippingRect;
	}

	/**
	 * Undoes the pan and image margin (scaled by zoom), then scales by the bitmap width over the
	 * on-screen image width. With zoom 1, no pan and a 500-wide clip at left 0, a 1000-wide bitmap
	 * maps view x 100 to 200.
	 */
	public Path getEdgePath() {
		float scaleFactor = bitmap.getWidth() / (zoom * clippingRect.width());
		// Scale the path
		Matrix transform = new Matrix();
		transform.postScale(scaleFactor, scaleFactor);
		// Offset to original  bitmap scale
		Path path = new Path(eraserPath);
		path.offset((-clippingRect.left - offsetX) * zoom, (-clippingRect.top - offsetY) * zoom);
		path.transform(transform);
		return path;
	}

	/**
	 * Same mapping as getEdgePath; returns the path's bounds in bitmap pixels, truncated to ints,
	 * and stores the unmapped view-space bounds in eraseBounds.
	 */
	public Rect getEraseRect() {

		float scaleFactor = bitmap.getWidth() / (zoom * clippingRect.width());
		// Scale the path
		Matrix transform = new Matrix();
		transform.postScale(scaleFactor, scaleFactor);
		// Offset to original  bitmap scale
		Path path = new Path(eraserPath);
		path.offset((-clippingRect.left - offsetX) * zoom, (-clippingRect.top - offsetY) * zoom);
		path.transform(transform);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		Rect rect = new Rect((int) bounds.left, (int) bounds.top,
				(int) bounds.right, (int) bounds.bottom);
		// Compute the eraser bounds only for the view path
		eraserPath.computeBounds(bounds, true);
		eraseBounds = new Rect((int) bounds.left, (int) bounds.top,
				(int) bounds.right, (int) bounds.bottom);
		
		return rect;
	}

	/**
	 * Bounds in view coordinates, without zoom, pan or bitmap scaling.
	 */
	public Rect getEraseRectWithoutScale() {
		RectF bounds = new RectF();
		eraserPath.computeBounds(bounds, true);
		eraseBounds = new Rect((int) bounds.left, (int) bounds.top,
				(int) bounds.right, (int) bounds.bottom);
		return eraseBounds;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		if (bitmap != null) {
			// Draw bitmap
			canvas.save();
			// Scale comes before translate, so the offsets are in zoomed canvas units.
			canvas.scale(zoom, zoom);
			canvas.translate(offsetX, offsetY);
			float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
			// Fits the bitmap to the view's width first and to its height if the image would be
			// too tall. A 1000x500 bitmap in a 1080x1920 view gives w 1080, h 540 and a top margin
			// of 690.
			float w = getWidth();
			float h = w / ratio;
			// imageRect holds only margins: top and bottom share one offset, and left and right
			// share another.
			imageRect.top = (getHeight() - h) / 2f;
			imageRect.bottom = (getHeight() - h) / 2f;
			imageRect.left = 0f;
			imageRect.right = 0f;
			if (h > getHeight()) {
				w = getHeight() * ratio;
				h = getHeight();
				imageRect.left = (getWidth() - w) / 2f;
				imageRect.right = (getWidth() - w) / 2f;
				imageRect.top = 0f;
				imageRect.bottom = 0f;
			}
			clippingRect = new Rect((int) (imageRect.left),
					(int) (imageRect.top), (int) (w + imageRect.left),
					(int) (h + imageRect.top));
			canvas.drawBitmap(bitmap, null, clippingRect, null);
			canvas.restore();
		}
		// Draw erase path
		
		if (eraserPath != null) {
			// Drawn outside the saved transform, so the stroke stays in view coordinates whatever
			// the zoom and pan.
			canvas.drawPath(eraserPath, brushPaint);
		}

		// If we are supposed to be finished
		if (pendingFinish && !pendingErase) {
			pendingFinish = false;
			notifyFinished();
		}

		if (pendingErase) {
			pendingErase = false;
			// Uses the clippingRect just computed for this frame.
			Rect eraseRect = getEraseRect();
			// Modes 2 and 4 check the rect against the bitmap's width or height, while modes 1 and
			// 3 check the rect alone; an accepted erase replaces the static bitmap with the
			// processor's result.
			switch (eraseMode) {
			case 1:
				if (EraseBoundsChecker.isValidHorizontal(eraseRect)) {
					bitmap = EraseImageProcessor.eraseLeft(context, bitmap,
							EditingScreen.cutBitmap, eraseRect, false);
				}
				break;
			case 2:
				if (EraseBoundsChecker
						.isValidHorizontal(eraseRect, bitmap.getWidth())) {
					bitmap = EraseImageProcessor.eraseRight(context, bitmap,
							EditingScreen.cutBitmap, eraseRect, false);
				}
				break;
			case 3:
				if (EraseBoundsChecker.isValidVertical(eraseRect)) {
					bitmap = EraseImageProcessor.eraseTop(context, bitmap,
							EditingScreen.cutBitmap, eraseRect, false);
				}
				break;
			case 4:
				if (EraseBoundsChecker
						.isValidVertical(eraseRect, bitmap.getHeight())) {
					bitmap = EraseImageProcessor.eraseBottom(context, bitmap,
							EditingScreen.cutBitmap, eraseRect, false);
				}
				break;
			default:
				break;
			}

			// The new bitmap is drawn over the old one in this same frame, laid out again for its
			// own size.
			if (bitmap != null) {
				// Draw bitmap
				canvas.save();
				canvas.scale(zoom, zoom);
				canvas.translate(offsetX, offsetY);
				float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
				float w = getWidth();
				float h = w / ratio;
				imageRect.top = (getHeight() - h) / 2f;
				imageRect.bottom = (getHeight() - h) / 2f;
				imageRect.left = 0f;
				imageRect.right = 0f;
				if (h > getHeight()) {
					w = getHeight() * ratio;
					h = getHeight();
					imageRect.left = (getWidth() - w) / 2f;
					imageRect.right = (getWidth() - w) / 2f;
					imageRect.top = 0f;
					imageRect.bottom = 0f;
					Log.e("View", getHeight() + " height : newHeight" + h);
				}
				clippingRect = new Rect((int) (imageRect.left),
						(int) (imageRect.top), (int) (w + imageRect.left),
						(int) (h + imageRect.top));
				canvas.drawBitmap(bitmap, null, clippingRect, null);
				canvas.restore();
			}

			// The path is cleared after each erase attempt, whether or not the rect passed its
			// check.
			resetPath();
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A listener is told only for a non-empty size, and only if the context implements
		// EraseResultListener.
		if (w > 0 && h > 0) {
			if (context instanceof EraseResultListener) {
				((EraseResultListener) context).onEditingChanged();
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pathMode) {
			// The tracker sees each event before panning, so a scale gesture can set touchState to
			// 2 and keep this move from panning.
			touchTracker.trackTouch(event);
			onPanTouch(event);
		} else {
			final float newX = event.getX();
			final float newY = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startPath(newX, newY);
				break;
			case MotionEvent.ACTION_MOVE:
				lineTo(newX, newY);
				break;
			case MotionEvent.ACTION_UP:
				lineToLast();
				break;
			default:
				break;
			}
		}
		// Every event is consumed and triggers a redraw, in both modes.
		invalidate();
		return true;
	}

	/**
	 * @param callback
	 *            the callback to set
	 */
	public void setCallBack(EditingScreen callback) {
		this.callback = callback;
	}

	/**
	 * Replacing the uri also resets the path, paints and tracker through initPaints.
	 */
	public void setUri(Uri imageUri) {
		this.imageUri = imageUri;
		initPaints(getContext());
	}
}
