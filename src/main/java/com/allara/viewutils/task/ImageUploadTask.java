/*
 * Turns the result of a gallery pick or camera capture into a Base64 string off the main thread
 * and hands it to a listener. The caller fills in the result and options through the chained
 * setters before execute(). doInBackground resolves a Uri from the request code, decodes and
 * optionally scales the image, rotates it by its EXIF orientation, then encodes it. onPostExecute
 * delivers the string, or null when any step yields nothing.
 */
package com.allara.viewutils.task;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import com.allara.viewutils.utils.Base64Utils;
import com.allara.viewutils.utils.ScaleUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUploadTask extends AsyncTask<Void, Void, String> {

    /**
     * Called on the main thread with the encoded image, or with null when no Uri or bitmap could
     * be obtained.
     */
    public interface Listener {
        void onBase64Receive(String pictureBase64);
    }

    /**
     * These must be the same request codes the caller used when starting the gallery or camera
     * activity, since checkForResultUri switches on them.
     */
    public static final int REQUEST_SELECT_FILE = 1;
    public static final int REQUEST_CAMERA = 2;

    private Intent data;
    private Context context;
    private Listener listener;

    /**
     * The default -1 matches neither request code, so a task run without setResult produces null.
     */
    private int requestCode = -1;
    private int resultCode = -1;

    private int quality = 100;
    /**
     * Scaling happens only when both wanted dimensions are positive; the default -1 keeps the
     * decoded size.
     */
    private int wantedHeight = -1;
    private int wantedWidth = -1;
    private boolean keepRatio = true;

    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    public ImageUploadTask(Context context){
        this.context = context;
    }

    public ImageUploadTask setResult(int requestCode, int resultCode, Intent data){
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;

        return this;
    }

    public ImageUploadTask setListener(Listener listener){
        this.listener = listener;
        return this;
    }

    public ImageUploadTask setQuality(int quality){
        this.quality = quality;
        return this;
    }

    public ImageUploadTask setCompressFormat(Bitmap.CompressFormat format){
        this.compressFormat = format;
        return this;
    }

    /**
     * Height comes before width here, which is the reverse of the ScaleUtils call.
     */
    public ImageUploadTask setWantedDimension(int height, int width){
        this.wantedHeight = height;
        this.wantedWidth = width;
        return this;
    }

    public ImageUploadTask keepRatio(boolean keepRatio){
        this.keepRatio = keepRatio;
        return this;
    }

    protected Context getContext(){
        return context;
    }

    protected int getRequestCode() {
        return requestCode;
    }

    protected int getResultCode() {
        return resultCode;
    }

    protected Intent getData(){
        return data;
    }

    protected Listener getListener() {
        return listener;
    }

    protected int getQuality() {
        return quality;
    }

    protected Bitmap.CompressFormat getCompressFormat(){
        return compressFormat;
    }


    @Override
    protected String doInBackground(Void... voids) {

        Context context = getContext();
        int requestCode = getRequestCode();
        int resultCode = getResultCode();
        Intent data = getData();

        Bitmap bitmap = checkResult(requestCode, resultCode, data, context);

        if(bitmap  == null){
            return null;
        }

        return Base64Utils.encodeFromBitmap(bitmap, getCompressFormat(), getQuality());
    }

    /**
     * AsyncTask runs this on the main thread, so the listener may touch views directly.
     */
    protected void onPostExecute(String pictureBase64) {
        super.onPostExecute(pictureBase64);
        if(getListener() != null){
            getListener().onBase64Receive(pictureBase64);
        }
    }

    /**
     * The camera branch reads back from this fixed path, so the capture intent must have been told
     * to write its output to this same file.
     */
    public static File getImageFile(Context context) {
        return new File(context.getExternalCacheDir(), "temp_photo.jpg");
    }

    protected Bitmap checkResult(int requestCode, int resultCode, Intent data, Context context){
        Uri selectedImage = checkForResultUri(requestCode, resultCode, data, context);

        if(selectedImage == null){
            return null;
        }

        // Scaling runs before rotation, so on a ROTATE_90 photo the final width and height are the
        // scaled ones swapped.
        Bitmap bitmap = getScaledBitmap(context.getContentResolver(), selectedImage);

        if(bitmap == null){
            return null;
        }

        //Bitmap rotation
        try {
            // The filter flag is true for smoother rotated pixels. If reading EXIF throws, the
            // scaled bitmap is returned unrotated.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrixGenerator(context.getContentResolver(), selectedImage), true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    protected static Uri checkForResultUri(int requestCode, int resultCode, Intent data, Context context){

        switch (requestCode){
            case REQUEST_SELECT_FILE:
                // The gallery branch checks only that an Intent came back; resultCode is not
                // consulted.
                if (data != null) {
                    return data.getData();
                }
                break;

            case REQUEST_CAMERA:
                // A capture returns no Uri in the Intent, so the image file itself is the source.
                if (resultCode == Activity.RESULT_OK) {
                    return Uri.fromFile(getImageFile(context));
                }
                break;
        }

        return null;
    }

    protected Bitmap getScaledBitmap(ContentResolver contentResolver, Uri selectedImage){
        Bitmap bitmap = null;
        // Try-with-resources closes the stream; on an IOException the error is logged and null is
        // returned.
        try (InputStream stream = contentResolver.openInputStream(selectedImage)) {
            bitmap = BitmapFactory.decodeStream(stream);

            if (wantedWidth > 0 && wantedHeight > 0){
                bitmap = ScaleUtils.createScaledBitmap(bitmap, wantedWidth, wantedHeight, keepRatio);
            }

        } catch (IOException e) {
            Log.e("ImageUploadTask", " File not found");
        }

        return bitmap;
    }

    protected static Matrix matrixGenerator(ContentResolver contentResolver,
                                     Uri selectedImage) throws IOException {
            ExifInterface ei;
            // A fresh stream is opened because the decode in getScaledBitmap consumed the first
            // one.
            try (InputStream stream = contentResolver.openInputStream(selectedImage)) {
                ei = new ExifInterface(stream);
            }
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // Only the three pure rotations are handled; flipped, transposed or missing
            // orientations leave the identity matrix.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            }
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            return matrix;
    }
}
