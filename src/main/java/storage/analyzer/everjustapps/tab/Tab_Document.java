/*
 * Scans external storage for files with any of nine document and archive extensions, lists their
 * paths in a RecyclerView, and offers a button that deletes the checked ones. onCreateView sets up
 * the list and the button and starts a GetAsynk scan. In that scan, onPreExecute points
 * list_doc_data at the task's own list, doInBackground walks the storage tree into it, and
 * onPostExecute repoints the static array_data_With_ads at that list and attaches a new
 * Document_Adapter. Deletion is confirmed by a dialog, removes each checked path, notifies the
 * media scanner and rescans after half a second.
 */
package storage.analyzer.everjustapps.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.analyzer.everjustapps.R;
import storage.analyzer.everjustapps.adapter.Document_Adapter;

public class Tab_Document extends Fragment {

    /**
     * Holds the last result the adapter shows.
     */
    public static List<Object> array_data_With_ads = new ArrayList();
    /**
     * Static, so the latest onCreateView of any instance decides which list view the scans update.
     */
    private static RecyclerView galleryImagesListview;
    int NUMBER_OF_ADS = 5;
    Document_Adapter List_Doc_Adapter;
    ImageView fab;
    /**
     * Instance field that the task writes in onPreExecute and doInBackground; onPostExecute works
     * from its parameter instead.
     */
    private List<Object> list_doc_data;

    /**
     * Runs the whole setup on every view creation, so each recreated view starts a fresh scan.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_document, container, false);
        // Each scan points it at a list of its own, never the one on screen.
        this.list_doc_data = new ArrayList();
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

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(getActivity())
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button, whose enum name is "POSITIVE", leads to
                        // deletion.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    /**
     * Deletes nothing before the first non-empty scan, which sets List_Doc_Adapter. Checked
     * items must be String paths for the toArray into String[].
     */
    private void Delete_Images() {
        if (List_Doc_Adapter == null) {
            return;
        }
        ArrayList<Object> list = List_Doc_Adapter.getCheckedItems();
        String paths[] = list.toArray(new String[list.size()]);
        for (int i = 0; i < paths.length; i++) {
            Log.d("string is", paths[i]);
            File file = new File(paths[i]);
            file.delete();
            // Tells the media scanner about each deleted path so its index can drop the file.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(paths[i]))));

        }
        // Created on the UI thread of the dialog callback, so the rescan 500 ms later also starts
        // there, as AsyncTask.execute requires. Only this list is rescanned; no totals are
        // refreshed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                callAsynk();
            }
        }, 500);
    }

    private void callAsynk() {
        new GetAsynk(getActivity()).execute();
    }

    /**
     * Single-use task holding its own found list, so separate scans never share results.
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
            list_doc_data = findFiles(dirs);
            return list_doc_data;
        }

        public List<Object> findFiles(File directory) {

            // listFiles gives null for unreadable folders, which are skipped. Recursive results
            // are ignored because every level appends to this scan's list.
            File[] list = directory.listFiles();

            if (list != null)
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isDirectory()) {
                        findFiles(list[i]);
                    } else {
                        // The suffix test is case-sensitive: "report.pdf" matches, but
                        // "report.PDF" and "notes.docx" do not.
                        if (list[i].getName().endsWith(".zip") || list[i].getName().endsWith(".doc") || list[i].getName().endsWith(".pdf") || list[i].getName().endsWith(".rtf") || list[i].getName().endsWith(".tex") || list[i].getName().endsWith(".txt") || list[i].getName().endsWith(".wks") || list[i].getName().endsWith(".wpd") || list[i].getName().endsWith(".jar")) {
                            found.add(list[i].getAbsolutePath().toString());
                        }
                    }
                }
            return found;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(List<Object> datalist) {
            super.onPostExecute(datalist);
            // An empty first scan sets no adapter; a later one shows the empty list.
            if (datalist.size() == 0 && List_Doc_Adapter == null) {
                return;
            }

            // After a refresh both references may point to the same list
            if (array_data_With_ads != datalist) {
                // Empties the previous result list, which the old adapter still holds, before the
                // static is repointed.
                array_data_With_ads.clear();
            }
            // From here the adapter shows this scan's list, which no later scan changes.
            array_data_With_ads = datalist;
            // Every scan that gets past the early return replaces the old adapter with a new one.
            List_Doc_Adapter = new Document_Adapter(context, array_data_With_ads);
            galleryImagesListview.setAdapter(List_Doc_Adapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Set on the UI thread before the background walk starts.
            list_doc_data = found;


        }
    }

}
