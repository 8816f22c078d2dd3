/*
 * Builds a foreground cutout from a user-drawn path. convertImage paints the path into a
 * colour-coded mask the size of the image and passes it with the image to MaskBuilder.build.
 * makeFinalBitmap then blurs the result's alpha and composites the image onto it.
 * separateForeground and computeMask form a second route: they spread labels from confident pixels
 * to neighbours of similar intensity. The static fields are shared state: strokeWidth feeds
 * drawPathMask, computeMask sets shapeMode and sharpMode for separateForeground, and resultBitmap
 * keeps the latest output. Several methods recycle the bitmaps passed to them, so those bitmaps
 * cannot be reused afterwards.
 */
package com.km.edgedetection;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import java.util.Arrays;

public class EdgeMaskProcessor {

	static Path blurPath = new Path();

	/**
	 * Width in pixels of the yellow band that drawPathMask strokes along the path; the green
	 * interior stroke uses a third of it, so 30 gives 10 by integer division.
	 */
	public static int strokeWidth = 30;

	/**
	 * Read by separateForeground: while not negative, pixels whose confidence is already exactly 1
	 * are skipped, and a negative value makes every pixel search its neighbourhood.
	 */
	private static int shapeMode;

    /**
     * When positive, separateForeground raises a pixel's bar to each better neighbour found, so
     * the strongest one wins; otherwise a neighbour only has to beat the pixel's own confidence,
     * and the last such neighbour in scan order wins.
     */
    private static int sharpMode;

	/**
	 * Holds the path mask for a moment inside convertImage, then the final composite.
	 */
	public static Bitmap resultBitmap;

	/**
	 * Returns the input's alpha blurred with a radius of 10 and tinted magenta, on a bitmap 96 px
	 * larger in each dimension; the input is recycled.
	 */
	public static Bitmap blurAlphaMask(Bitmap bitmap) {
		final long time = System.currentTimeMillis();

		// Output dimension image
		final Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth() + 96,
				bitmap.getHeight() + 96, Bitmap.Config.ARGB_8888);

		// Blur the alpha channel
		final Canvas canvas = new Canvas(outputBitmap);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		// Extract the alpha and apply a blur
		final Paint ptBlurMask = new Paint();
		ptBlurMask.setMaskFilter(new BlurMaskFilter(10f,
				BlurMaskFilter.Blur.NORMAL));
		int[] offsetXY = new int[2];
		// extractAlpha applies the blur filter and fills offsetXY with the position at which the
		// returned alpha bitmap lines up with the source.
		Bitmap bitmapBlur = bitmap.extractAlpha(ptBlurMask, offsetXY);

		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
		// Draw the highlight * alpha on new Bitmap blurry
		final Paint ptDraw = new Paint();
		ptDraw.setAntiAlias(true);
		// Drawing an alpha-only bitmap tints it with the paint colour, so the blurred mask becomes
		// magenta weighted by its alpha.
		ptDraw.setColor(Color.argb(255, 255, 0, 255));
		canvas.drawBitmap(bitmapBlur, offsetXY[0], offsetXY[1], ptDraw);

		if (bitmapBlur != null && !bitmapBlur.isRecycled()) {
			bitmapBlur.recycle();
			System.gc();
		}
		Log.i("time taken by method highlightImage: ",
				System.currentTimeMillis() - time + "");
		return outputBitmap;
	}

	/**
	 * maskFill is recycled inside blurAlphaMask. The blur is drawn in solid magenta, then
	 * image with SRC_ATOP, so it shows only where the blur has alpha. The result is also kept
	 * in the static resultBitmap.
	 */
	private static Bitmap makeFinalBitmap(Bitmap image, Bitmap maskFill,
			int w, int h) {
		final long time = System.currentTimeMillis();
		// Sized to the source image, so only the top-left w by h of the larger blur lands here;
		// for a 400x300 image the 496x396 blur is cropped to 400x300.
		resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Bitmap blurBitmap = blurAlphaMask(maskFill);
		Paint ptDraw = new Paint();
		ptDraw.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		Paint ptFill = new Paint();
		ptFill.setStyle(Paint.Style.FILL);
		ptFill.setColor(Color.argb(255, 255, 0, 255));
		ptFill.setAlpha(255);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(blurBitmap, 0, 0, ptFill);
		// Under SRC_ATOP the result keeps the blur's alpha and takes its colour from image, so the
		// blurred fringe fades the cutout's edge.
		canvas.drawBitmap(image, 0, 0, ptDraw);
		if (blurBitmap != null && !blurBitmap.isRecycled()) {
			blurBitmap.recycle();
			System.gc();
		}
		Log.i("time taken by method makeFinalBitmap: ",
				System.currentTimeMillis() - time + "");
		return resultBitmap;
	}

	/**
	 * Runs three steps in a fixed order: a path mask matching bitmap's size, MaskBuilder.build on
	 * the image and that mask, then blur and composite. A null bitmap gives null.
	 */
	public static Bitmap convertImage(Bitmap bitmap, Path erasePath, Rect clippingRect) {
		final long time = System.currentTimeMillis();
		if (bitmap == null) {
			return null;
		} else {
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();
			resultBitmap = EdgeMaskProcessor.drawPathMask(erasePath,
					width, height);
			Bitmap maskFill = MaskBuilder.build(bitmap,
					resultBitmap);
			resultBitmap = makeFinalBitmap(bitmap, maskFill, width,
					height);
			Log.i("time taken by method _convertImage_Client: ",
					System.currentTimeMillis() - time + "");
			return resultBitmap;
		}
	}


	/**
	 * Red background, then green over the path's enclosed area, then a yellow band along the path.
	 * An open path is filled as if closed.
	 */
	public static Bitmap drawPathMask(Path path, int width, int height) {
		Bitmap maskBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		
		int bandColor =Color.argb(255, 255, 255, 0);
		int insideColor = Color.argb(255, 0, 255, 0);
		int outsideColor = Color.argb(255, 255, 0, 0);
		
		
		Paint ptStroke = new Paint();
		ptStroke.setStyle(Paint.Style.STROKE);
		
		ptStroke
				.setColor(bandColor);
		ptStroke.setStrokeWidth(EdgeMaskProcessor.strokeWidth);

		Paint ptFill = new Paint();
		ptFill.setStyle(Paint.Style.FILL);
		
		ptFill.setColor(outsideColor);
		Paint ptStrokefill = new Paint();
		ptStrokefill.setStyle(Paint.Style.FILL_AND_STROKE);
		
		ptStrokefill.setColor(insideColor);
		ptStrokefill.setStrokeWidth(EdgeMaskProcessor.strokeWidth / 3);

		Canvas canvas = new Canvas(maskBitmap);
		canvas.drawColor(outsideColor);// Canvas Background

		// The fill goes first so that the wider band drawn next covers its spill: with strokeWidth
		// 30 the green reaches 5 px past the line and the yellow band reaches 15 px on either
		// side.
		canvas.drawPath(path, ptStrokefill);
		canvas.drawPath(path, ptStroke);
		return maskBitmap;
	}

	/**
	 * Spreads confident pixels into their (2*lambda+1) squared neighbourhood, clipped at the
	 * edges, while a pass still changes something and iterations remain. trimap length must equal
	 * image width times height.
	 */
	public static float[] separateForeground(Bitmap image, float[] trimap,
			int lambda, int iterations) {
		final long time = System.currentTimeMillis();
		int numPixels = trimap.length;
		float[] alpha = new float[numPixels];
		float[] intensity = new float[numPixels];
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();

		int[] imagePixels = new int[imageWidth * imageHeight];
		image.getPixels(imagePixels, 0, imageWidth, 0, 0, imageWidth,
				imageHeight);
		// Set up intensity and background list.
		for (int i = 0; i < numPixels; i++) {
			// Rec. 709 luma weights, divided by 255 to give intensities from 0 to 1.
			intensity[i] = (0.2126f * Color.red(imagePixels[i])
					+ 0.7152f * Color.green(imagePixels[i]) + 0.0722f * Color
					.blue(imagePixels[i])) / 255f;
			// Confidence starts at 1 for each labelled (non-zero) pixel and at 0 for each
			// unlabelled one.
			if (trimap[i] != 0f)
				alpha[i] = 1f;
			else
				alpha[i] = 0f;
		}
		// Winning labels and confidences go into these copies, which replace trimap and alpha at
		// the end of each pass; the caller's array is never written.
		float[] oldAlpha = Arrays.copyOf(trimap, numPixels);
		float[] oldConfidence = Arrays.copyOf(alpha, numPixels);

		// ------------------------------iterate----------------------
		int iterationNumber = 0;
		int change = 1;
		long visits = 0;

		// Stops after a pass with no improvement or after the given number of passes; with 0
		// passes the caller's own trimap array is returned.
		while (change > 0 && iterationNumber < iterations) {

			change = 0;
			iterationNumber++;
			for (int x = 0; x < imageWidth; x++) {

				// Columns are clipped to the image: for lambda 1 at x 0, only columns 0 and 1 are
				// searched.
				int rangeStart = Math.max(0, x - lambda);
				int rangeEnd = Math.min(x + lambda + 1, imageWidth);
				for (int y = 0; y < imageHeight; y++) {
					float bestCompatibility = alpha[y * imageWidth + x];
					visits++;
					if (EdgeMaskProcessor.shapeMode < 0 || bestCompatibility != 1f) {
						float intensityPixOut = intensity[y * imageWidth + x];
						int ystart = Math.max(0, y - lambda);
						int yend = Math.min(y + lambda + 1, imageHeight);
						for (int ix = rangeStart; ix < rangeEnd; ix++) {
							for (int iy = ystart; iy < yend; iy++) {
								float intensityPixIn = intensity[iy * imageWidth
										+ ix]; // intensity of a pixel which is
												// in the victinity of
												// interesting pixel
								float oldAlphaPixIn = trimap[iy * imageWidth
										+ ix];
								float oldConfidencePixIn = alpha[iy
										* imageWidth + ix];
								float intensityChange = intensityPixOut
										- intensityPixIn;
								// A neighbour's confidence is damped by the intensity gap:
								// confidence 1 at intensity 0.4 beside a pixel at 0.6 offers 0.8,
								// and the pixel takes that label with 0.8 if this beats its
								// current best.
								float confidence = oldConfidencePixIn
										* (1 - Math.abs(intensityChange));
								if (confidence > bestCompatibility) {
									if (EdgeMaskProcessor.sharpMode > 0)
										bestCompatibility = confidence;
									oldAlpha[y * imageWidth + x] = oldAlphaPixIn;
									oldConfidence[y * imageWidth + x] = confidence;
									// Every improvement counts, and any non-zero total forces
									// another pass.
									change++;
								}
							}
						}
					}
				}
			}
			alpha = oldConfidence;
			trimap = oldAlpha;
		}
		Log.i("time taken by method seperate: ",
				System.currentTimeMillis() - time + "");
		Log.i("mycounter value : ", visits + "");
		return trimap;

	}

	/**
	 * Recycles mask after reading its pixels; image is left intact. Runs with lambda 1, a 3x3
	 * neighbourhood, for at most 100 passes.
	 */
	public static int[] computeMask(Bitmap image, Bitmap mask) {
		final long time = System.currentTimeMillis();
		int[] foregroundPixelArray;
		float[] resultAlpha;
		float[] trimap;
		// Both flags are static, so these values also hold for later direct calls to
		// separateForeground.
		shapeMode = 1;
		sharpMode = 1;
		int imageWidth, imageHeight;
		imageWidth = mask.getWidth();
		imageHeight = mask.getHeight();
		int[] imagePixels = new int[imageWidth * imageHeight];
		// Pixels are copied out before mask is recycled. image must match mask's size, because the
		// labels built from mask are indexed against image's pixels.
		mask.getPixels(imagePixels, 0, imageWidth, 0, 0, imageWidth,
				imageHeight);
		if (mask != null && !mask.isRecycled()) {
			mask.recycle();
			System.gc();
		}
		// Turns the mask pixels into the float labels that separateForeground spreads.
		trimap = EdgeDetectionNative.createSideArrFromRG(imagePixels);
		resultAlpha = EdgeMaskProcessor.separateForeground(image, trimap,
				1, 100);
		Log.i("convert: ", (System.currentTimeMillis() - time) + "");
		// The spread labels go to EdgeDetectionNative.getMask, whose int array is returned
		// unchanged.
		foregroundPixelArray = EdgeDetectionNative.getMask(resultAlpha);
		return foregroundPixelArray;

	}

}
