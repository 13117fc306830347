/*
 * Finds every file whose name ends in ".apk" under external storage, lists the paths in a
 * RecyclerView, and offers a button that deletes the checked ones. onCreateView sets up the list
 * and the button and starts a GetAsynk scan. In that scan, onPreExecute points the shared static
 * list at the task's own result list, doInBackground walks the storage tree into that list, and
 * onPostExecute builds a new Apks_Adapter over it. Deleting goes through a confirmation dialog,
 * removes each checked path and asks the media scanner to rescan it; half a second later a new
 * scan starts and MainActivity refreshes the app-wide totals.
 */
package storage.analyzer.everjustapps.tab;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.analyzer.everjustapps.MainActivity;
import storage.analyzer.everjustapps.R;
import storage.analyzer.everjustapps.adapter.Apks_Adapter;

public class Tab_Apk extends Fragment {
    /**
     * Shared by every instance. Each scan fills a list of its own, never the one on screen, and
     * this names the latest.
     */
    public static List<Object> array_data_With_ads = new ArrayList();
    /**
     * Static, so it outlives the view and is shared with any other instance; Delete_Apks reads its
     * checked items.
     */
    private static Apks_Adapter List_apks_Adapter;
    /**
     * Static view reference. Each onCreateView replaces it, and a scan's onPostExecute updates
     * whichever list view it names at that moment.
     */
    private static RecyclerView galleryImagesListview;

    Context mContext;
    ImageView fab;

    /**
     * Inflates the layout, gives the list a vertical linear layout, hooks the button to the
     * confirmation dialog and starts a scan, so every recreated view triggers a fresh scan.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_apk, container, false);

        mContext = getActivity();
        galleryImagesListview = (RecyclerView) view.findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        galleryImagesListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        fab = (ImageView) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();
            }
        });
        callAsynk();

        return view;
    }


    /**
     * Deletes nothing before a non-empty scan, because List_apks_Adapter is assigned only then.
     * Every checked item must be a String path, or toArray into String[] throws
     * ArrayStoreException.
     */
    private void Delete_Apks() {
        if (List_apks_Adapter == null) {
            return;
        }
        ArrayList<Object> list = List_apks_Adapter.getCheckedItems();
        String paths[] = list.toArray(new String[list.size()]);
        for (int i = 0; i < paths.length; i++) {
            Log.d("string is", paths[i]);
            File file = new File(paths[i]);
            file.delete();
            // Tells the media scanner about each now-missing path so its index can drop the file.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(paths[i]))));

        }
        // The Handler binds to the calling thread's looper, here the UI thread of the dialog
        // callback, so the rescan and AsyncTask.execute run there after the 500 ms delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                callAsynk();
                MainActivity.Get_All_File_Count_N_Size();

            }
        }, 500);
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
                        // Compares the enum constant's name, so only the positive button deletes;
                        // the "No" button does nothing.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Apks();
                        }
                    }
                })
                .show();
    }

    private void callAsynk() {
        new GetAsynk(getActivity()).execute();
    }

    /**
     * Each instance serves one scan: found is allocated per task, so two scans never share a
     * result list.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {

        private Context context;
        private final List<Object> found = new ArrayList();

        public GetAsynk(Context context) {
            this.context = context;
        }


        @Override
        protected List<Object> doInBackground(Void... data) {
            File dirs = Environment.getExternalStorageDirectory();
            // Assigns the shared static from the background thread; onPostExecute assigns it again
            // on the UI thread.
            array_data_With_ads = findFiles(dirs);
            return array_data_With_ads;
        }

        /**
         * Depth-first walk that appends every matching file at any depth to found and returns that
         * list. Matching is case-sensitive, so "app.APK" is skipped. Folders for which listFiles
         * returns null are skipped.
         */
        public List<Object> findFiles(File directory) {

            File[] list = directory.listFiles();

            if (list != null)
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isDirectory()) {
                        // The return value is unused because every level appends to this scan's
                        // list.
                        findFiles(list[i]);
                    } else {
                        if (list[i].getName().endsWith(".apk")) {
                            found.add(list[i].getAbsolutePath().toString());
                        }
                    }
                }
            return found;
        }

        @Override
        protected void onPostExecute(List<Object> datalist) {
            super.onPostExecute(datalist);
            // A scan that ends after the user left has no screen to show.
            if (getActivity() == null) {
                return;
            }
            // On an empty result the list is hidden and a centered toast is shown; any previous
            // adapter stays attached and stays in List_apks_Adapter.
            if (datalist.size() == 0) {
                galleryImagesListview.setVisibility(View.INVISIBLE);
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), "File Not Found", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } else {

                galleryImagesListview.setVisibility(View.VISIBLE);
                array_data_With_ads = datalist;
                // Every non-empty scan creates a new adapter rather than updating the old one.
                List_apks_Adapter = new Apks_Adapter(context, array_data_With_ads);
                galleryImagesListview.setAdapter(List_apks_Adapter);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before doInBackground, so the shared static names this scan's
            // list while it is being filled.
            array_data_With_ads = found;


        }
    }
}
