/*
 * Decodes one image file on a background thread at a reduced sample size and hands the bitmap to
 * its view on the main thread.
 */
package storage.analyzer.everjustapps.oper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import storage.analyzer.everjustapps.util.BitmapUtils;

/**
 * Decodes the picture at the given path, scaled down to a thumbnail, and sets it on the view.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private static final int THUMBNAIL_SIZE = 120;

    private final ImageView imageView;

    public ImageLoadTask(Context context, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's width and height, so no pixel memory is used
        // before the sample size is chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths[0], options);
        options.inSampleSize = BitmapUtils.computeSampleSize(options, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(paths[0], options);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // A failed decode returns null and leaves the view as it was.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
