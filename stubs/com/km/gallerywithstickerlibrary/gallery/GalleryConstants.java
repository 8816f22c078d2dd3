/*
 * Stand-in for the gallery library's constants (com.km.gallerywithstickerlibrary), which no
 * registry serves: the intent extras that the start screen hands to GalleryTabActivity.
 */
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryConstants {

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_SHOW_STICKERS = "show_stickers";
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_MULTI_SELECT = "multi_select";
}
