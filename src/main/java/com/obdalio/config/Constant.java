/*
 * Shared constants: a preferences name with two guide keys, two item-type codes, and the keys used
 * for a photo view's width and height.
 */
package com.obdalio.config;

public class Constant {
    public static final String PREF_NAME = "photocollagePrefs";
    public static final String SHOW_GUIDE_CREATE_FREELY_KEY = "guideCreateFreely";
    public static final String SHOW_GUIDE_CREATE_TEMPLATE_KEY = "guideCreateTemplate";

    public static final int BACKGROUND_ITEM = 0;
    public static final int NORMAL_IMAGE_ITEM = 2;

    public static final String PHOTO_VIEW_WIDTH_KEY = "width";
    public static final String PHOTO_VIEW_HEIGHT_KEY = "height";

}
