package com.selravel.photo.objecterase;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.selravel.photo.objecterase.util.EraseBoundsChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraseBoundsCheckerTest {

	/** Each side, under both its names, in a 300 x 150 photo. */
	private static void assertRoom(Rect r, boolean left, boolean right, boolean top, boolean bottom) {
		assertEquals(left, EraseBoundsChecker.isLeftAvailable(r));
		assertEquals(left, EraseBoundsChecker.isValidHorizontal(r));
		assertEquals(right, EraseBoundsChecker.isRightAvailable(r, 300));
		assertEquals(right, EraseBoundsChecker.isValidHorizontal(r, 300));
		assertEquals(top, EraseBoundsChecker.isTopAvailable(r));
		assertEquals(top, EraseBoundsChecker.isValidVertical(r));
		assertEquals(bottom, EraseBoundsChecker.isBottomAvailable(r, 150));
		assertEquals(bottom, EraseBoundsChecker.isValidVertical(r, 150));
	}

	@Test
	public void aPatchFitsOnASideExactlyUpToThePhotosEdge() {
		// 100 x 50: patches end exactly at x = 0 and 300, y = 0 and 150.
		assertRoom(new Rect(100, 50, 200, 100), true, true, true, true);
		// 102 x 52: each patch reaches one pixel or more past the edge.
		assertRoom(new Rect(99, 49, 201, 101), false, false, false, false);
		assertRoom(new Rect(200, 100, 300, 150), true, false, true, false);
	}
}
