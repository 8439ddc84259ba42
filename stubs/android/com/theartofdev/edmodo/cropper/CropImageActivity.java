/*
 * Stand-in for the image cropper's crop screen (com.theartofdev.edmodo.cropper), which is not
 * served by any registry here. It draws no crop overlay: it picks an image with ACTION_GET_CONTENT
 * (unless CropImage was given one), cuts the largest centred part with the asked aspect ratio,
 * writes it as a JPEG in the cache and returns its Uri; a failure returns
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the exception, a cancelled pick RESULT_CANCELED.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * When there is saved state, onCreate starts nothing and only waits for the pick reply. The crop
 * takes no user input: a 4000×3000 image at 1:1 gives the middle 3000×3000, starting at x 500. In
 * the library, the user moves and resizes the crop window before saving.
 */
public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            crop(source);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Not an image: " + source);
            }
            int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
            int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (aspectX > 0 && aspectY > 0) {
                width = Math.min(width, bitmap.getHeight() * aspectX / aspectY);
                height = width * aspectY / aspectX;
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        }
        finish();
    }
}
