/*
 * Reuses the picture grid for video paths, drawing each cell's thumbnail synchronously and opening
 * taps with a video MIME type.
 */
package storage.analyzer.everjustapps.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.ArrayList;

import storage.analyzer.everjustapps.R;

/**
 * Grid of video paths: the picture grid with the system's video thumbnails, or the video
 * placeholder where the system gives none, and a tap that opens the video player.
 */
public class Video_Adapter extends Image_Adapter {

    public Video_Adapter(Context context, ArrayList<String> paths, boolean unused) {
        super(context, paths, unused);
    }

    @Override
    void showThumbnail(ImageView imageView, String path) {
        // createVideoThumbnail returns null when it cannot read a frame, and that selects the
        // placeholder drawable.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (thumbnail == null) {
            imageView.setImageResource(R.drawable.video);
        } else {
            imageView.setImageBitmap(thumbnail);
        }
    }

    @Override
    String viewType() {
        return "video/*";
    }
}
