/*
 * Shows the device's images in a grid, newest first by date taken, and deletes the checked ones
 * after confirmation. onCreateView queries MediaStore for image file paths and then builds an
 * Image_Adapter over that path list. The order matters, because the adapter wraps whatever list
 * the query step last created. After a deletion the media scanner is told about each path. Half a
 * second later the query and the grid are rebuilt and MainActivity's totals are refreshed.
 */
package storage.analyzer.everjustapps.tab;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

import storage.analyzer.everjustapps.MainActivity;
import storage.analyzer.everjustapps.R;
import storage.analyzer.everjustapps.adapter.Image_Adapter;

public class Tab_Image extends Fragment {


    /**
     * Static and replaced by a new list on each query, so an existing adapter keeps the list it
     * was built with.
     */
    private static ArrayList<String> galleryImageUrls;
    /**
     * Set in setUpGridView; Delete_Images reads its checked items.
     */
    private static Image_Adapter imagesAdapter;
    private static GridView galleryImagesGridView;

    ImageView fab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_image, container, false);
        galleryImagesGridView = (GridView) view.findViewById(R.id.galleryImagesGridView);
        fab = (ImageView) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
        fetchGalleryImages();
        setUpGridView();
        return view;
    }



    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(getActivity())
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();

    }

    private void Delete_Images() {
        ArrayList list = imagesAdapter.getCheckedItems();
        // The checked items are stored into a String[], so each one must be a String path.
        String paths[] = (String[]) list.toArray(new String[list.size()]);
        for (int i = 0; i < paths.length; i++) {
            Log.d("string is",paths[i]);
            File file = new File(paths[i]);
            file.delete();
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(paths[i]))));

        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // After the user has left, only the totals are refreshed.
                if (getActivity() != null) {
                    fetchGalleryImages();
                    setUpGridView();
                }
                MainActivity.Get_All_File_Count_N_Size();
            }
        }, 500);
    }

    /**
     * Must follow fetchGalleryImages, whose fresh list the new adapter wraps.
     */
    private void setUpGridView() {
        imagesAdapter = new Image_Adapter(getActivity(), galleryImageUrls,true);
        galleryImagesGridView.setAdapter(imagesAdapter);
    }



    public void ShowImage(String path) {
        Intent myIntent = new Intent();
        myIntent.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(path);
        myIntent.setDataAndType(Uri.fromFile(file), "image/*");
        startActivity(myIntent);
    }

    private void fetchGalleryImages() {

        // The DATA column holds each image's file path, which is the only value read below.
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN;

        // managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here;
        // DATE_TAKEN DESC puts the newest images first.
        Cursor imagecursor = getActivity().managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, orderBy + " DESC");

        this.galleryImageUrls = new ArrayList<>();
        galleryImageUrls.clear();

        // Walks the rows by position; a count of zero leaves the list empty, and the grid then
        // shows nothing.
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);

            int dataColumnIndex = imagecursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);

            galleryImageUrls.add(imagecursor.getString(dataColumnIndex));

            System.out.println("Array path : " + galleryImageUrls.get(i));

        }

    }


}
