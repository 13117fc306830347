/*
 * Shows MediaStore's external-storage videos as a grid built from their file paths and deletes the
 * checked ones. Each query builds a new static galleryImageUrls list from the DATA column, and
 * setUpGridView wraps it in a new Video_Adapter, so a query must come before each adapter build.
 * Confirming the dialog deletes every checked path, asks the media scanner to rescan it, and
 * schedules the same delayed refresh as the music tab. Unlike that tab, deletion runs without a
 * try/catch and handles paths as plain strings.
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
import storage.analyzer.everjustapps.adapter.Video_Adapter;

public class Tab_Video extends Fragment {

    private static Video_Adapter imagesAdapter;
    ImageView fab;
    /**
     * Absolute file paths, one per MediaStore video row in title-descending order; each query
     * replaces the list rather than refilling it.
     */
    private static ArrayList<String> galleryImageUrls;
    private static GridView galleryImagesGridView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_video, container, false);
        galleryImagesGridView = (GridView)view.findViewById(R.id.galleryImagesGridView);

        fab = (ImageView) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                .onAny(new DeleteConfirmCallback())
                .show();
    }

    class DeleteConfirmCallback implements MaterialDialog.SingleButtonCallback {
        @Override
        public void onClick(
                @NonNull MaterialDialog dialog,
                @NonNull DialogAction which) {

            // Only the positive button deletes; the match is by the enum constant's name.
            if (which.name().equals("POSITIVE")) {
                Delete_Images();
            }

        }
    }

    private void Delete_Images() {
        ArrayList<String> paths = imagesAdapter.getCheckedItems();
        String[] string = new String[paths.size()];
        // toArray fills the presized array, giving a snapshot of the checked paths taken before
        // any file is removed.
        string = paths.toArray(string);

        for (int i = 0; i < string.length; i++) {
            Log.d("string is", string[i]);
            File fdelete = new File(string[i]);
            // The boolean result is not read, so the broadcast below goes out whether or not the
            // file was removed.
            fdelete.delete();
            this.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(string[i]))));
        }

        Handler handler = new Handler();
        // Re-queries after 500 ms and refreshes the file totals, as the music tab does.
        handler.postDelayed(new RefreshRunnable(), 500);
    }

    class RefreshRunnable implements  Runnable {
        @Override
        public void run() {
            // After the user has left, only the totals are refreshed.
            if (getActivity() != null) {
                fetchGalleryImages();
                setUpGridView();
            }
            MainActivity.Get_All_File_Count_N_Size();
        }
    }

    private void fetchGalleryImages() {

        final String[] columns = { MediaStore.Video.Media.DATA,MediaStore.Video.Media._ID};
        // Sorting uses TITLE even though only DATA and _ID are projected; the provider orders the
        // rows before returning them.
        final String orderBy = MediaStore.Video.Media.TITLE +" DESC";
        @SuppressWarnings("deprecation")
        Cursor imagecursor = this.getActivity().managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,columns,null,null,orderBy);

        galleryImageUrls = new ArrayList<>();
        galleryImageUrls.clear();

        for (int i = 0;i<imagecursor.getCount();i++){
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Video.Media.DATA);
            galleryImageUrls.add(imagecursor.getString(dataColumnIndex));
            // get(i) matches the row just added because the list started empty for this query.
            System.out.println("Array path"+galleryImageUrls.get(i));
        }
    }

    private void setUpGridView() {
        imagesAdapter = new Video_Adapter(this.getActivity(), galleryImageUrls, true);
        galleryImagesGridView.setAdapter(imagesAdapter);
    }
}
