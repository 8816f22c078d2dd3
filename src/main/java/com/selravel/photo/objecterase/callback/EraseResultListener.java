package com.selravel.photo.objecterase.callback;

/**
 * Told by ObjectEraseView when it gets a non-empty size.
 */
public interface EraseResultListener {

	void onEditingChanged();
}
