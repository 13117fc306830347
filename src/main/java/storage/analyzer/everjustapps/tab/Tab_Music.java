/*
 * Lists the audio files MediaStore reports on external storage in a vertical RecyclerView and
 * deletes the ones the user checks. Opening the view queries MediaStore into the static
 * array_data_With_ads list, then builds a fresh Audios_Adapter on it, so the query must run before
 * the adapter is made. The image button opens a confirm dialog. A positive answer deletes each
 * checked file, asks the media scanner to rescan its path, and 500 ms later re-queries, rebuilds
 * the adapter and refreshes MainActivity's totals. The list and adapter are static, so every
 * instance of this tab shares them.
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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.analyzer.everjustapps.MainActivity;
import storage.analyzer.everjustapps.R;
import storage.analyzer.everjustapps.adapter.Audio_Row;
import storage.analyzer.everjustapps.adapter.Audios_Adapter;

public class Tab_Music extends Fragment {

    int NUMBER_OF_ADS = 5;
    /**
     * In the shown code this holds one Audio_Row per MediaStore row, whatever its name says. Every
     * query clears and refills it, and the same list object is passed to the adapter.
     */
    public static List<Object> array_data_With_ads = new ArrayList<>();
    private static RecyclerView galleryImagesListview;
    /**
     * Replaced on every setUpGridView call; the delete path reads the checked rows from whichever
     * adapter was set last.
     */
    private static Audios_Adapter List_Audios_Adapter;
    ImageView fab;
    SimpleArcDialog mDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_music, container, false);

        galleryImagesListview = (RecyclerView) view.findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        galleryImagesListview.setLayoutManager(mLayoutManager);

        fab = (ImageView) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Delete_File_Dialog();
            }
        });
        mDialog = new SimpleArcDialog(getActivity());
        mDialog.setConfiguration(new ArcConfiguration(getActivity()));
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

            // Compares the enum constant's name, so only the positive button deletes; the negative
            // button does nothing here.
            if (which.name().equals("POSITIVE")) {
                Delete_Audios();
            }

        }
    }


    private void Delete_Audios() {

        try {
            // Each checked item is cast to Audio_Row below. Any exception in the loop, a failed
            // cast included, is caught at the end, so files already handled stay deleted and no
            // refresh is scheduled.
            ArrayList<Object> paths = List_Audios_Adapter.getCheckedItems();
            for (int i = 0; i < paths.size(); i++) {
                // Wrapping the path in a file Uri and reading getPath back yields the plain
                // filesystem path for the File below.
                Uri myFile = Uri.fromFile(new File(((Audio_Row) paths.get(i)).getPath()));
                final File fdelete = new File(myFile.getPath());
                // A path that no longer exists is not deleted, but its scan broadcast is still
                // sent.
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        System.out.println("file Deleted :" + myFile.getPath());
                    } else {
                        System.out.println("file not Deleted :" + myFile.getPath());
                    }
                }

                String uri = myFile.getEncodedPath();
                // Rescanning a path that is gone lets the media scanner drop its MediaStore row,
                // so the delayed re-query stops listing it.
                this.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + uri)));
            }

            Handler handler = new Handler();
            // The Handler binds to the calling thread's Looper, which is the main thread for
            // dialog callbacks. The delay gives the scanner time before the re-query.
            handler.postDelayed(new RefreshRunnable(), 500);
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    class RefreshRunnable implements Runnable {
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
        final String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        final String orderBy = MediaStore.Audio.Media.TITLE + " DESC";
        // managedQuery leaves the cursor's lifecycle to the Activity, which is why it is never
        // closed here. Rows come back sorted by title, descending.
        @SuppressWarnings("deprecation")
        Cursor imagecursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);

        // Cleared first so that repeated refreshes do not append duplicates of rows already
        // listed.
        array_data_With_ads.clear();

        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int dataColumnId = imagecursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int dataColumnTitle = imagecursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int dataColumntime = imagecursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            // Unlike getColumnIndex, which returns -1 for a missing column, this throws
            // IllegalArgumentException.
            int dataColumnsize = imagecursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

            String path = imagecursor.getString(dataColumnIndex);
            long id = imagecursor.getLong(dataColumnId);
            String title = imagecursor.getString(dataColumnTitle);
            int time = imagecursor.getInt(dataColumntime);
            int fileSize = imagecursor.getInt(dataColumnsize);

            array_data_With_ads.add(new Audio_Row(id, path, title));
        }
    }

    private void setUpGridView() {
        List_Audios_Adapter = new Audios_Adapter(getActivity(), array_data_With_ads);
        galleryImagesListview.setAdapter(List_Audios_Adapter);
    }
}
