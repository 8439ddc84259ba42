/*
 * Stand-in for the image cropper's CropImageView (com.theartofdev.edmodo.cropper), which is not
 * served by any registry here: only the two option enums the app passes, with the values it uses.
 * The crop activity in this folder draws no overlay, so neither changes the cropped image.
 */
package com.theartofdev.edmodo.cropper;

/**
 * Each enum lacks the library's other values.
 */
public class CropImageView {

    public enum CropShape {
        RECTANGLE
    }

    public enum Guidelines {
        ON
    }
}
