package com.selravel.photo.objecterase.callback;

/**
 * Told by ObjectEraseView when the user asks to erase the drawn outline.
 */
public interface EraseHost {

	void startEdgeDetection();
}
