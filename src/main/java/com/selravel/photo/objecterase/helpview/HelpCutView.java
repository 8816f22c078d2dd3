/*
 * Draws a help image fitted to the view, with a stroke over it that a scripted series of points
 * builds into a free-form cut outline. Each playPresetStep call acts on the current presetIndex:
 * it adds one point through startStroke or extendStroke, and the last step hands the closed
 * outline to OnActionListener through finishCut. Input points are scaled by zoomRatioValue
 * (clippingRect width over 480) and offset by clippingRect's corner to get screen positions.
 * initialize must run first, because it creates the bitmap, paths and paints that onDraw and the
 * stroke methods use; the first draw that yields a clippingRect then posts initTask. Heart, star,
 * circle and square outlines are instead rebuilt from pathBounds on every draw.
 */
package com.selravel.photo.objecterase.helpview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.selravel.photo.objecterase.R;
import com.selravel.photo.objecterase.lib.touch.controller.CanvasObject;
import com.selravel.photo.objecterase.lib.touch.controller.OverlayObject;
import com.selravel.photo.objecterase.lib.touch.controller.TouchManager;
import com.selravel.photo.objecterase.lib.touch.controller.TouchManager.TouchObjectCanvas;
import com.selravel.photo.objecterase.lib.touch.controller.TouchManager.TouchState;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi"})
public class HelpCutView extends View implements TouchObjectCanvas {
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#37343b");
    // Set by setCutMode: true for circle, heart and star; false for square and free form.
    private boolean shapeMode;

    private float scale;

    private BitmapDrawable backgroundDrawable;
    private boolean hasBackgroundTexture;

    private Paint xferPaint;
    private Paint fillPaint;
    private Paint drawPaint;

    private Rect tempRect;
    private Rect maxRect;
    private Rect previewRect;

    private int screenWidth;
    private int screenHeight;


    private float exactTouchX;
    private float exactTouchY;

    private int rawTouchX;
    private int rawTouchY;
    private float touchScale;
    // Screen rectangle the bitmap is fitted into. It is rebuilt by every onDraw that draws the
    // bitmap and by getViewSizeImage, and stays null until one of them runs; the stroke methods
    // read it without a null check.
    public Rect clippingRect;
    private Bitmap bitmap;

    private OnActionListener actionListener;
    private Path tempPath;
    private Context context;

    private ArrayList<Object> images = new ArrayList<>();
    private TouchManager helper = new TouchManager(this);
    private TouchState touchState = new TouchState();
    private boolean showTouchMarkers = true;
    private int mode = 1;
    private Paint markerPaint = new Paint();
    public RectF imageBounds = new RectF();
    // Stroke points in unscaled input coordinates, one per vertex of edgePath, handed unchanged to
    // onCutComplete.
    private List<Point> points = new ArrayList<>();
    // Stroke outline in screen coordinates; initialize replaces it with a fresh Path.
    private Path edgePath = new Path();
    private Paint edgePaint = new Paint();
    PointF lastPoint = new PointF();
    PointF startPoint = new PointF();
    // Bounds of the finished outline for free form, or the box that buildShapePath fits a fixed
    // shape into.
    private RectF pathBounds = new RectF();
    private boolean drawMode = true;
    private HelpCutActivity.CutShape cutMode = HelpCutActivity.CutShape.FREE_FORM;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private boolean selectionFlag = false;
    private boolean visibleFlag = true;
    Handler handler = new Handler();
    // 20dp in pixels, truncated to an int. At density 3.0 it gives 60.
    public float strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    // Default stroke color, yellow at alpha 153 of 255; initialize copies it into drawColor and
    // edgePaint.
    public final int highlightColor = Color.argb(153, 255, 255, 0);
    public final int successColor = Color.argb(178, 0, 200, 0);
    public final int errorColor = Color.argb(178, 200, 0, 0);

    private int drawColor = 0;
    private int brushSize = 20;

    private boolean needsInit = true;
    // Stays 0 until the first onDraw that has a clippingRect sets it.
    private float zoomRatioValue = 0.0f;
    private boolean cutEnabled = true;

    private boolean useEdgeImage = false;

    public HelpCutView(Context context) {
        this(context, null);
        setBackgroundColor(Color.BLACK);
        this.context = context;
    }

    public HelpCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public HelpCutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private float lastX;
    private float lastY;
    // Starts a stroke only when edgePath is empty; if a stroke is already under way, the call is
    // handled as another extendStroke point.
    private void startStroke(float px, float py) {
        if (!this.edgePath.isEmpty()) {
            extendStroke(px, py);
        } else {
            this.points.clear();
            this.points.add(new Point((int) px, (int) py));

            this.edgePath.reset();

            // Example: with zoomRatioValue 2.25 and clippingRect left 0, input x 348 maps to
            // screen x 783. startPoint keeps this first screen point so that finishCut can close
            // the outline back to it.
            this.edgePath.moveTo((this.zoomRatioValue * px) + this.clippingRect.left, (this.zoomRatioValue * py) + this.clippingRect.top);
            this.lastX = (this.zoomRatioValue * px) + this.clippingRect.left;
            this.lastY = (this.zoomRatioValue * py) + this.clippingRect.top;
            this.startPoint.x = this.lastX;
            this.startPoint.y = this.lastY;
            this.tempPath.reset();
        }
    }

    // Shows at most the first two touches as green circles whose radius is pressure times 40. When
    // there are exactly two touches, a line joins them.
    private void drawTouchMarkers(Canvas canvas) {
        if (this.touchState.isDown()) {
            this.markerPaint.setColor(Color.GREEN);
            this.markerPaint.setStrokeWidth(1.0f);
            this.markerPaint.setStyle(Paint.Style.STROKE);
            this.markerPaint.setAntiAlias(true);
            float[] x = this.touchState.getXs();
            float[] y = this.touchState.getYs();
            float[] size = this.touchState.getPressures();
            int total = Math.min(this.touchState.getNumTouchPoints(), 2);
            for (int k = 0; k < total; k++) {
                canvas.drawCircle(x[k], y[k], (size[k] * 20.0f) * 2.0f, this.markerPaint);
            }
            if (total == 2) {
                this.markerPaint.setStrokeWidth(2.0f);
                canvas.drawLine(x[0], y[0], x[1], y[1], this.markerPaint);
            }
        }
    }

    // A point is kept only when its screen position differs from lastX/lastY by 4 or more on
    // either axis. Dropped points add neither a segment nor a list entry, so points and edgePath
    // stay in step.
    private void extendStroke(float px, float py) {
        float screenX = (this.zoomRatioValue * px) + this.clippingRect.left;
        float screenY = (this.zoomRatioValue * py) + this.clippingRect.top;
        float dx = Math.abs(screenX - this.lastX);
        float dy = Math.abs(screenY - this.lastY);
        // Example at zoom 2.25: going from input x 348 to 325 moves the screen x by 51.75, so the
        // point is kept. A 1-unit input move on both axes gives 2.25 on each and is dropped.
        if (dx >= 4.0f || dy >= 4.0f) {
            this.edgePath.lineTo(screenX, screenY);
            this.lastX = screenX;
            this.lastY = screenY;
            this.points.add(new Point((int) px, (int) py));
        }
    }

    // Called on every onDraw in draw mode. For the fixed shapes, edgePath is cleared and redrawn
    // from pathBounds each time; free form leaves the user's stroke unchanged.
    private void buildShapePath() {
        if (this.cutMode != HelpCutActivity.CutShape.FREE_FORM) {
            this.edgePath.reset();
        }
        // pathBounds is truncated to whole pixels here, so the shape math below works on integer
        // sizes.
        Rect r = new Rect((int) this.pathBounds.left, (int) this.pathBounds.top, (int) this.pathBounds.right, (int) this.pathBounds.bottom);
        if (this.cutMode == HelpCutActivity.CutShape.HEART) {
            // heart outline laid out on a 130 x 120 grid, scaled to the bounds
            int w = r.width();
            int h = r.height();
            // Example with the default bounds (100,300)-(400,600): ox is 300/130, about 2.31, and
            // oy is 2.5, so the first point is (250, 350).
            float ox = w / 130.0f;
            float oy = h / 120.0f;
            this.edgePath.moveTo(r.left + (65.0f * ox), r.top + (20.0f * oy));
            this.edgePath.cubicTo(r.left + (65.0f * ox), r.top + (17.0f * oy), r.left + (60.0f * ox), r.top + (5.0f * oy), r.left + (45.0f * ox), r.top + (5.0f * oy));
            this.edgePath.cubicTo(r.left + (0.0f * ox), r.top + (5.0f * oy), r.left + (0.0f * ox), r.top + (42.5f * oy), r.left + (0.0f * ox), r.top + (42.5f * oy));
            this.edgePath.cubicTo(r.left + (0.0f * ox), r.top + (80.0f * oy), r.left + (20.0f * ox), r.top + (102.0f * oy), r.left + (65.0f * ox), r.top + (120.0f * oy));
            this.edgePath.cubicTo(r.left + (110.0f * ox), r.top + (102.0f * oy), r.left + (130.0f * ox), r.top + (80.0f * oy), r.left + (130.0f * ox), r.top + (42.5f * oy));
            this.edgePath.cubicTo(r.left + (130.0f * ox), r.top + (42.5f * oy), r.left + (130.0f * ox), r.top + (5.0f * oy), r.left + (90.0f * ox), r.top + (5.0f * oy));
            this.edgePath.cubicTo(r.left + (75.0f * ox), r.top + (5.0f * oy), r.left + (65.0f * ox), r.top + (17.0f * oy), r.left + (65.0f * ox), r.top + (20.0f * oy));
            this.edgePath.close();
        } else if (this.cutMode == HelpCutActivity.CutShape.STAR) {
            // five-pointed star drawn as a single stroke from the top tip
            int w = r.width();
            int h = r.height();
            // The star fits the smaller side after padding; with all padding at 0 and a 300 x 300
            // box, side is 300.
            int side = Math.min((w - this.paddingLeft) - this.paddingRight, (h - this.paddingTop) - this.paddingBottom);
            double L = side / Math.cos(Math.toRadians(18.0d));
            double starHeight = side;
            double Rx = Math.tan(Math.toRadians(18.0d)) * starHeight;
            double segment = L / (2.0d + Math.cos(Math.toRadians(72.0d)) + Math.cos(Math.toRadians(72.0d)));
            double D1 = Math.cos(Math.toRadians(72.0d)) * segment;
            double D2 = segment * Math.sin(Math.toRadians(72.0d));
            int midX = (w / 2) + r.left;
            int midY = r.top;
            // Worked with side 300 and box left 100, top 300: L ≈ 315.4, Rx ≈ 97.5, segment ≈
            // 120.5, D1 ≈ 37.2, D2 ≈ 114.6. After int truncation the vertices run (250,300),
            // (347,600), (98,414), (401,414), (152,600) and back to the top tip.
            this.edgePath.moveTo(midX, midY);
            this.edgePath.lineTo((int) (midX + Rx), (int) (midY + starHeight));
            this.edgePath.lineTo((int) (midX - D1 - D2), (int) (midY + D2));
            this.edgePath.lineTo((int) (D1 + midX + D2), (int) (D2 + midY));
            this.edgePath.lineTo((int) (midX - Rx), (int) (starHeight + midY));
            this.edgePath.lineTo(midX, midY);
            this.edgePath.close();
        } else if (this.cutMode == HelpCutActivity.CutShape.CIRCLE) {
            float w = r.width();
            float h = r.height();
            // The radius is half the width, so the circle fills a square box and overflows a box
            // taller than it is wide only horizontally by nothing; a box wider than it is tall
            // gives a circle taller than the box.
            this.edgePath.addCircle(r.left + w / 2.0f, h / 2.0f + r.top, w / 2.0f, Path.Direction.CW);
        } else if (this.cutMode == HelpCutActivity.CutShape.SQUARE) {
            this.edgePath.addRect(new RectF(r), Path.Direction.CW);
        } else if (this.cutMode == HelpCutActivity.CutShape.FREE_FORM) {
        }
    }

    private void getExactTouchPoint() {
        // Maps the last raw touch into bitmap pixels. Example: bitmap width 800, clip width 1080,
        // clip left 0, raw x 540 gives touchScale ≈ 0.741 and exactTouchX ≈ 400.
        this.touchScale = (float) this.bitmap.getWidth() / this.clippingRect.width();
        this.exactTouchX = this.rawTouchX - this.clippingRect.left;
        this.exactTouchY = this.rawTouchY - this.clippingRect.top;
        this.exactTouchX *= this.touchScale;
        this.exactTouchY *= this.touchScale;
    }

    @Override
    public Object getObjectAtPoint(TouchState point) {
        float x = point.getX();
        float y = point.getY();
        int size = this.images.size();
        for (int i = size - 1; i >= 0; i--) {
            Object obj = this.images.get(i);
            if ((obj instanceof OverlayObject) && ((OverlayObject) obj).containsPoint(x, y)) {
                return obj;
            }
        }
        for (int i = size - 1; i >= 0; i--) {
            Object obj = this.images.get(i);
            if ((obj instanceof CanvasObject) && ((CanvasObject) obj).containsPoint(x, y)) {
                return obj;
            }
        }
        return null;
    }

    // Runs its body only while bitmap is null, so repeated calls do nothing until release() clears
    // the bitmap. It also re-arms needsInit and sets presetIndex to -1, so the next draw that has
    // a clippingRect posts initTask again.
    public void initialize() {
        if (this.bitmap == null) {
            this.presetIndex = -1;
            this.needsInit = true;
            this.brushSize = (int) this.strokeWidth;
            this.drawColor = this.highlightColor;
            this.screenWidth = this.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

            this.screenHeight = this.context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
            this.drawPaint = new Paint();

            this.fillPaint = new Paint();
            this.fillPaint.setStyle(Paint.Style.FILL);
            this.fillPaint.setColor(Color.BLACK);
            this.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.help_1);

            // The view is drawn with a software layer on API 11 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            this.tempRect = new Rect();
            // A square two-thirds of the screen width; for example, 1080 pixels gives 720 x 720.
            this.maxRect = new Rect(0, 0, (int) (this.screenWidth / 1.5f), (int) (this.screenWidth / 1.5f));
            this.previewRect = new Rect(0, 0, this.maxRect.width(), this.maxRect.height());
            this.scale = 1.0f;
            this.shapeMode = false;
            this.cutMode = HelpCutActivity.CutShape.FREE_FORM;
            this.edgePath = new Path();
            this.tempPath = new Path();
            // The stroke paint takes drawColor once, here; a later setDrawColor call does not
            // change it.
            this.edgePaint.setStrokeWidth(this.strokeWidth);
            this.edgePaint.setStyle(Paint.Style.STROKE);
            this.edgePaint.setAntiAlias(true);
            this.edgePaint.setDither(true);
            this.edgePaint.setStrokeJoin(Paint.Join.ROUND);
            this.edgePaint.setStrokeCap(Paint.Cap.ROUND);
            this.edgePaint.setColor(this.drawColor);
            this.xferPaint = new Paint();
            this.xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            invalidate();
        }
    }

    @Override
    public void onObjectSelected(Object object, TouchState event) {
        this.actionListener.onObjectSelected(object, event);
    }

    // Closes the outline back to startPoint and measures it. It reports to the listener only when
    // cutting is enabled and both sides of the bounds exceed 10 pixels, and it shows a toast for
    // an empty or too-small outline. actionListener must be set before a cut completes.
    public void finishCut() {
        if (this.edgePath != null && !this.edgePath.isEmpty()) {
            this.edgePath.lineTo(this.startPoint.x, this.startPoint.y);
            this.edgePath.close();
            // A 10 x 10 outline is rejected because the test uses <=; it needs 11 pixels on each
            // side to pass.
            this.edgePath.computeBounds(this.pathBounds, false);
            this.tempPath.reset();
            if (this.cutEnabled) {
                if (this.pathBounds.width() <= 10.0f || this.pathBounds.height() <= 10.0f) {
                    Toast.makeText(getContext(), getContext().getString(R.string.msg_select_some_Area), Toast.LENGTH_SHORT).show();
                    return;
                }
                this.actionListener.onCutComplete(this.pathBounds, this.edgePath, this.points);
            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.msg_select_some_Area), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isDrawMode() {
        return this.drawMode;
    }

    // After this the bitmap is null, so onDraw skips the image and a later initialize() reloads
    // it.
    public void release() {
        this.handler = null;
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Rect getClippingRect() {
        return this.clippingRect;
    }

    public HelpCutActivity.CutShape getCutMode() {
        return this.cutMode;
    }

    public int getDrawColor() {
        return this.drawColor;
    }

    public Path getEdgePath() {
        return this.edgePath;
    }

    public ArrayList<Object> getImages() {
        return this.images;
    }

    // Step index of the scripted cut; each playPresetStep() call performs the step for its
    // current value.
    int presetIndex = -1;

    // replays a scripted free-form cut, one point per step; the last step closes the cut
    public void playPresetStep() {

        // This method never changes presetIndex. Index 0 starts the stroke, 1 to 22 extend it, and
        // 23 finishes the cut; -1 or any value outside 0..23 only redraws.
        switch (presetIndex) {
            case 0:
                // If edgePath still holds an earlier stroke, this first point extends that stroke
                // rather than starting a new one.
                PresetPoint preset = new PresetPoint(348, 212, 12, 8);
                startStroke(preset.getX(), preset.getY());
                break;
            case 1:
                PresetPoint preset2 = new PresetPoint(325, 232, 12, 8);
                extendStroke(preset2.getX(), preset2.getY());
                break;
            case 2:
                PresetPoint preset3 = new PresetPoint(334, 246, 12, 8);
                extendStroke(preset3.getX(), preset3.getY());
                break;
            case 3:
                PresetPoint preset4 = new PresetPoint(335, 258, 12, 8);
                extendStroke(preset4.getX(), preset4.getY());
                break;
            case 4:
                PresetPoint preset5 = new PresetPoint(329, 276, 12, 8);
                extendStroke(preset5.getX(), preset5.getY());
                break;
            case 5:
                PresetPoint preset6 = new PresetPoint(312, 297, 12, 8);
                extendStroke(preset6.getX(), preset6.getY());
                break;
            case 6:
                PresetPoint preset7 = new PresetPoint(296, 329, 12, 8);
                extendStroke(preset7.getX(), preset7.getY());
                break;
            case 7:
                PresetPoint preset8 = new PresetPoint(288, 357, 12, 8);
                extendStroke(preset8.getX(), preset8.getY());
                break;
            case 8:
                PresetPoint preset9 = new PresetPoint(290, 369, 12, 8);
                extendStroke(preset9.getX(), preset9.getY());
                break;
            case 9:
                PresetPoint preset10 = new PresetPoint(291, 382, 12, 8);
                extendStroke(preset10.getX(), preset10.getY());
                break;
            case 10:
                PresetPoint preset11 = new PresetPoint(334, 383, 12, 8);
                extendStroke(preset11.getX(), preset11.getY());
                break;
            case 11:
                PresetPoint preset12 = new PresetPoint(361, 384, 12, 8);
                extendStroke(preset12.getX(), preset12.getY());
                break;
            case 12:
                PresetPoint preset13 = new PresetPoint(382, 387, 12, 8);
                extendStroke(preset13.getX(), preset13.getY());
                break;
            case 13:
                PresetPoint preset14 = new PresetPoint(375, 376, 12, 8);
                extendStroke(preset14.getX(), preset14.getY());
                break;

            case 14:
                PresetPoint preset15 = new PresetPoint(375, 352, 12, 8);
                extendStroke(preset15.getX(), preset15.getY());
                break;
            case 15:
                PresetPoint preset16 = new PresetPoint(377, 321, 12, 8);
                extendStroke(preset16.getX(), preset16.getY());
                break;
            case 16:
                PresetPoint preset17 = new PresetPoint(385, 297, 12, 8);
                extendStroke(preset17.getX(), preset17.getY());
                break;
            case 17:
                PresetPoint preset18 = new PresetPoint(380, 271, 12, 8);
                extendStroke(preset18.getX(), preset18.getY());
                break;
            case 18:
                PresetPoint preset19 = new PresetPoint(373, 261, 12, 8);
                extendStroke(preset19.getX(), preset19.getY());
                break;
            case 19:
                PresetPoint preset20 = new PresetPoint(377, 242, 12, 8);
                extendStroke(preset20.getX(), preset20.getY());
                break;
            case 20:
                PresetPoint preset21 = new PresetPoint(387, 229, 12, 8);
                extendStroke(preset21.getX(), preset21.getY());
                break;
            case 21:
                PresetPoint preset22 = new PresetPoint(368, 212, 12, 8);
                extendStroke(preset22.getX(), preset22.getY());
                break;

            case 22:
                PresetPoint preset23 = new PresetPoint(348, 212, 12, 8);
                // Repeats the step-0 point. finishCut then adds a closing line back to startPoint.
                extendStroke(preset23.getX(), preset23.getY());
                break;
            case 23:
                finishCut();
                break;

            default:
                break;
        }
        // Redraws after every step, including those whose point was dropped, so each change to
        // edgePath shows at once.
        invalidate();
    }

    public Bitmap getTextureBitmap() {
        // Renders the whole view as it would appear on screen, so the view needs a non-zero
        // laid-out size.
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(image));
        return image;
    }

    public Bitmap getViewSizeImage() {
        // Draws only the fitted bitmap into a view-sized ARGB_4444 image. As a side effect it
        // updates imageBounds and clippingRect the same way onDraw does.
        Bitmap image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(image);
        if (this.bitmap != null) {
            // Fits by width first and switches to fitting by height if the image would be too
            // tall, so the image keeps its aspect ratio.
            float imageRatio = (float) this.bitmap.getWidth() / this.bitmap.getHeight();
            float newHeight = getWidth() / imageRatio;
            float newWidth = getWidth();
            this.imageBounds.top = (getHeight() - newHeight) / 2.0f;
            this.imageBounds.bottom = (getHeight() - newHeight) / 2.0f;
            if (newHeight > getHeight()) {
                newHeight = getHeight();
                newWidth = getHeight() * imageRatio;
                this.imageBounds.left = (getWidth() - newWidth) / 2.0f;
                this.imageBounds.right = (getWidth() - newWidth) / 2.0f;
                this.imageBounds.top = 0.0f;
                this.imageBounds.bottom = 0.0f;
            }
            this.clippingRect = new Rect((int) this.imageBounds.left, (int) this.imageBounds.top, (int) (this.imageBounds.left + newWidth), (int) (this.imageBounds.top + newHeight));
            canvas.clipRect(this.clippingRect);
            canvas.drawBitmap(this.bitmap, null, this.clippingRect, null);
        }
        return image;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Once setEdgeImg has been called, only edgeBitmap is drawn: no image, stroke, objects or
        // touch markers. The init check below still runs.
        if (useEdgeImage) {
            canvas.drawBitmap(edgeBitmap, 0, 0, new Paint());
        } else {

            // With a texture set, the tiled texture replaces both the image and the stroke;
            // nothing in this class clears hasBackgroundTexture.
            if (this.hasBackgroundTexture) {
                if (this.backgroundDrawable != null) {
                    this.backgroundDrawable.setBounds(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()));
                    this.backgroundDrawable.draw(canvas);
                }
            } else {
                if (this.bitmap != null) {
                    // Example: an 800 x 600 bitmap in a 1080 x 1920 view gives ratio ≈ 1.333 and
                    // newHeight 810. That fits, so top is 555 and, with imageBounds.left still 0,
                    // clippingRect is (0,555)-(1080,1365).
                    float imageRatio = (float) this.bitmap.getWidth() / this.bitmap.getHeight();
                    float newHeight = getWidth() / imageRatio;
                    float newWidth = getWidth();
                    this.imageBounds.top = (getHeight() - newHeight) / 2.0f;
                    this.imageBounds.bottom = (getHeight() - newHeight) / 2.0f;
                    if (newHeight > getHeight()) {
                        newHeight = getHeight();
                        newWidth = getHeight() * imageRatio;
                        this.imageBounds.left = (getWidth() - newWidth) / 2.0f;
                        this.imageBounds.right = (getWidth() - newWidth) / 2.0f;
                        this.imageBounds.top = 0.0f;
                        this.imageBounds.bottom = 0.0f;
                    }
                    this.clippingRect = new Rect((int) this.imageBounds.left, (int) this.imageBounds.top, (int) (this.imageBounds.left + newWidth), (int) (this.imageBounds.top + newHeight));
                    canvas.drawBitmap(this.bitmap, null, this.clippingRect, null);
                    this.markerPaint.setColor(Color.BLUE);
                }
                if (isDrawMode()) {
                    // buildShapePath runs before drawing so that a fixed shape always matches the
                    // current pathBounds.
                    buildShapePath();
                    canvas.drawPath(this.edgePath, this.edgePaint);
                }
            }

            int size = this.images.size();
            canvas.save();
            // Objects are clipped to the image area only once it is wider than 10 pixels; save and
            // restore keep the clip from affecting the markers.
            if (this.clippingRect != null && this.clippingRect.width() > 10) {
                canvas.clipRect(this.clippingRect);
            }
            // Canvas objects are drawn first and overlays after them, so overlays end up on top. A
            // failing canvas object is logged and skipped; an overlay failure is not caught.
            for (int i = 0; i < size; i++) {
                try {
                    if (this.images.get(i) instanceof CanvasObject) {
                        ((CanvasObject) this.images.get(i)).draw(canvas);
                    }
                } catch (Exception e) {
                    Log.v("KM", "Error drawing");
                }
            }
            for (int i = 0; i < size; i++) {
                if ((this.images.get(i) instanceof OverlayObject)) {
                    ((OverlayObject) this.images.get(i)).draw(canvas);
                }
            }
            canvas.restore();
            // Markers are drawn after restore, so they are not clipped to the image.
            if (this.showTouchMarkers) {
                drawTouchMarkers(canvas);
            }
        }


        // the scripted preview starts once the image area is known
        if (this.needsInit && this.clippingRect != null) {
            // Input points are laid out for a width of 480; a 1080-pixel clip width gives a ratio
            // of 2.25. needsInit drops to false, so initTask is posted only once per initialize.
            this.zoomRatioValue = this.clippingRect.width() / 480.0f;
            this.handler = new Handler();
            this.handler.post(this.initTask);
            this.needsInit = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the raw position is recorded. Returning false leaves the gesture unconsumed, so
        // after a down event the view gets no further events from that gesture.
        this.rawTouchX = (int) event.getX();
        this.rawTouchY = (int) event.getY();
        return false;
    }

    public void setBackgroundTexture(int resourceId) {
        this.hasBackgroundTexture = true;
        // The decoded image is tiled in both directions to fill the view.
        this.backgroundDrawable = new BitmapDrawable(this.context.getResources(), BitmapFactory.decodeResource(getResources(), resourceId));
        this.backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        invalidate();
    }

    public void setCutEnable(boolean enable) {
        this.cutEnabled = enable;
    }

    // Switching mode always discards the current stroke. Free form clears pathBounds, and any
    // other shape gets the default 300 x 300 box at (100,300).
    public void setCutMode(HelpCutActivity.CutShape cutMode) {
        this.cutMode = cutMode;
        this.edgePath.reset();
        if (cutMode == HelpCutActivity.CutShape.FREE_FORM) {
            this.pathBounds.setEmpty();
        }
        if (cutMode == HelpCutActivity.CutShape.CIRCLE || cutMode == HelpCutActivity.CutShape.HEART || cutMode == HelpCutActivity.CutShape.STAR) {
            this.shapeMode = true;
        } else {
            this.shapeMode = false;
        }
        if (cutMode != HelpCutActivity.CutShape.FREE_FORM) {
            this.pathBounds = new RectF(100.0f, 300.0f, 400.0f, 600.0f);
        }
        invalidate();
    }

    public void setDrawColor(int color) {
        // Only stores the value; see initialize for when it reaches edgePaint.
        this.drawColor = color;
    }

    public void setEdgeImg(Bitmap bitmap) {
        // The bitmap is drawn at (0,0) unscaled and replaces all other drawing until the view is
        // rebuilt.
        this.edgeBitmap = bitmap;
        this.useEdgeImage = true;
        invalidate();
    }

    private Bitmap edgeBitmap;

    public void setMode(boolean drawMode) {
        this.drawMode = drawMode;
    }

    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    // Posted from onDraw once the image area and zoom ratio are known.
    Runnable initTask = new HelpViewTicker(this);

    // Receives the finished outline (bounds, screen path, unscaled points) and object selections
    // from the touch manager.
    public interface OnActionListener {
        void onCutComplete(RectF rectF, Path path, List<Point> list);

        void onObjectSelected(Object obj, TouchState event);
    }
}
