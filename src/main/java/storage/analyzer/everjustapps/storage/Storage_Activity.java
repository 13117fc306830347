/*
 * Browses a storage root as a tappable file list and shows a banner ad above it. onCreate picks
 * the root: primary external storage when App.Internal_Click is set, otherwise the first entry
 * from getExternalStorageDirectories. It then builds a FileOper at that root and wires the adapter
 * and click listener to the ListView. Every refresh (onResume, entering a folder, going back)
 * starts a PopulateThread that calls FileOper.populateList off the UI thread, then posts to
 * UpdateHandler, which copies FileOper.getDataSource into mPopulateList and redraws. The adapter,
 * the click listener and the back handling all read that shared list and FileOper's current
 * directory, while isAllUpdate decides whether a refresh jumps to the top row.
 */
package storage.analyzer.everjustapps.storage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.os.EnvironmentCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import storage.analyzer.everjustapps.App;
import storage.analyzer.everjustapps.ChangeConsent_Activity;
import storage.analyzer.everjustapps.Everjustapps_const;
import storage.analyzer.everjustapps.Privacy_Policy_activity;
import storage.analyzer.everjustapps.R;
import storage.analyzer.everjustapps.oper.FileOper;
import storage.analyzer.everjustapps.oper.ImageLoadTask;
import storage.analyzer.everjustapps.util.LinuxShell;
import storage.analyzer.everjustapps.util.ToastUtils;

@SuppressLint({"WrongConstant"})
public class Storage_Activity extends AppCompatActivity {
    // ActivityContext is assigned in onCreate and activity in onResume, so each points at the most
    // recently created or resumed instance of this screen.
    public static Storage_Activity ActivityContext;
    public static Activity activity;
    Dialog ad_unhide_Dialog;
    // Ad consent value read from the "pref_ads" preferences; 0 builds a personalized ad request,
    // and any other value adds the non-personalized extras bundle.
    int ads_const;
    Context context;
    Dialog delete_Dialog;
    // Root of browsing; OnBackSelect compares the current directory with this path's string form
    // to decide between going up and closing the screen.
    File extStore;
    RelativeLayout layout;
    private FileAdapter mAdapter;
    private FileOper mFileOper;
    private OnFileItemClickListener mItemClickListener;
    private ListView mListView;
    // Snapshot of FileOper's data source, replaced only inside UpdateHandler on the UI thread; it
    // stays null until the first listing arrives, and the adapter then reports zero rows.
    private List<FileInfo> mPopulateList;
    private FileOper pFileOper;
    SharedPreferences spref;
    Toolbar toolbar;
    // Set when Back at the root calls finish(), so another Back press at the root while finishing
    // does not call finish() again.
    private boolean isAgainBackKey = false;
    // When true, the next successful refresh scrolls the list to its first row; it is set on
    // directory changes and on the first resume.
    private boolean isAllUpdate = false;
    // Click mode read by OnFileItemClickListener: 16 opens files and enters folders, 17 toggles
    // multi-selection, and any other value ignores taps.
    private int mCurrentMode = 16;
    // Built during field initialization on the thread creating the activity, so the no-argument
    // Handler binds to that thread's Looper and handleMessage runs on the UI thread.
    private Handler mHandler = new UpdateHandler();

    // Message codes: 1 means a listing finished and 2 shows the removal-finished toast; 0, which
    // PopulateThread sends on failure, falls to default and leaves the current list on screen.
    class UpdateHandler extends Handler {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // The list reference is swapped here on the UI thread, immediately before
                    // notifyDataSetChanged, so the adapter never sees a half-built list from the
                    // worker thread.
                    Storage_Activity.this.mPopulateList = Storage_Activity.this.mFileOper.getDataSource();
                    Storage_Activity.this.mAdapter.notifyDataSetChanged();
                    // After a directory change the old scroll position means nothing for the new
                    // listing, so the view jumps to row 0.
                    if (Storage_Activity.this.isAllUpdate) {
                        Storage_Activity.this.mListView.setSelection(0);
                        return;
                    }
                    return;
                case 2:
                    ToastUtils.show(Storage_Activity.this, R.string.tips_remove_finished);
                    return;
                default:
                    return;
            }
        }
    }






    // The "npa" extra set to "1" asks AdMob for non-personalized ads; onCreate attaches it through
    // AdMobAdapter when ads_const is not 0.
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }


    // The adaptive banner needs the width in dp, which is pixels divided by density: 1080 px at
    // density 3.0 gives 360 dp, and the int cast truncates any fraction.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void BackScreen() {
        finish();
    }

    // Below the root, this moves FileOper up one level and refreshes with a scroll to the top; at
    // the root it closes the screen once. Root detection is an exact string match, so
    // getCurrentDir must return the root in the same form as extStore.toString().
    private void OnBackSelect() {
        String currentPath = this.mFileOper.getCurrentDir();
        String defaultPath = this.extStore.toString();
        if (!currentPath.equals(defaultPath)) {
            this.mFileOper.toPreviousDir(currentPath);
            this.isAllUpdate = true;
            updateListView();
        } else if (currentPath.equals(defaultPath) && !this.isAgainBackKey) {
            this.isAgainBackKey = true;
            finish();
        }
    }


    // Must run before initView, which hands these two objects to the ListView; otherwise the list
    // would receive null.
    private void initData() {
        this.mAdapter = new FileAdapter();
        this.mItemClickListener = new OnFileItemClickListener();
    }

    private void initView() {
        this.mListView = (ListView) findViewById(R.id.lv_file_show);
        this.mListView.setAdapter(this.mAdapter);
        this.mListView.setOnItemClickListener(this.mItemClickListener);
        // Returning true marks the long press as handled, so the ListView does not also deliver an
        // item click for the same touch.
        this.mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FileInfo currentFile = Storage_Activity.this.mPopulateList.get(position);
                String file = Storage_Activity.this.mFileOper.getCurrentDir() + "/" + currentFile.getFileName();
                return true;
            }
        });
    }

    // Each call starts a new worker thread; the result reaches the screen only through mHandler,
    // never directly from here.
    private void updateListView() {
        new PopulateThread().start();
    }


    // Depth-first: children are removed before their directory, because File.delete on a non-empty
    // directory does not remove it.
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }


    // Mirrors a file or directory tree from source to target. Directories are created with mkdir,
    // which makes one level only, so the target's parent must already exist. Files are copied byte
    // for byte in 1 KB chunks.
    public static void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            // Each child name is resolved against both the source and the target, so the copied
            // tree keeps the same relative names and shape.
            String[] children = sourceLocation.list();
            for (int i = 0; i < sourceLocation.listFiles().length; i++) {

                copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // Both streams are closed on success and on error alike.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {

                // Copy the bits from input stream to output stream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream; the loop stops on any value not above 0 and
                // writes only the len bytes actually read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }




    // Finds mount roots of removable volumes. It starts from the app-specific files directory of
    // each volume and cuts off everything from "/Android" on to get the volume root. If that
    // yields nothing, it falls back to parsing shell mount output. A final filter keeps only names
    // that look like external volumes, and the result can be an empty array.
    public String[] getExternalStorageDirectories() {
        List<String> results = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (File file : getExternalFilesDirs(null)) {
                String applicationSpecificAbsolutePath = file.getPath();
                // Example: "/storage/1a2b-3c4d/Android/data/pkg/files" splits at "/Android" and
                // keeps "/storage/1a2b-3c4d".
                String rootPath = applicationSpecificAbsolutePath.split("/Android")[0];
                boolean addPath = false;
                // On API 21+ only volumes reported removable are kept, which drops primary
                // storage; on API 19-20 any mounted volume passes this test.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    addPath = Environment.isExternalStorageRemovable(file);
                } else {
                    addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                }
                if (addPath) {
                    results.add(rootPath);
                }
            }
        }
        if (results.isEmpty()) {
            String output = "";
            try {
                // redirectErrorStream merges stderr into the same stream, so any error text from
                // the shell is read into output alongside the mount lines.
                Process process = new ProcessBuilder("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true).start();
                process.waitFor();
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    // Each chunk is decoded with the platform default charset and appended; a
                    // multi-byte character split across two reads would decode incorrectly.
                    output = output + new String(buffer, 0, read);
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!output.trim().isEmpty()) {
                for (String line : output.split("\n")) {
                    // Takes the third space-separated token of each output line, which assumes
                    // every line has at least three fields separated by single spaces.
                    results.add(line.split(" ")[2]);
                }
            }
        }
        // On API 23+ a path is kept only if it ends in two groups of four hex digits joined by a
        // dash, such as "/storage/1a2b-3c4d"; "/storage/emulated/0" is dropped. Older versions
        // keep paths containing "ext" or "sdcard", case-insensitively.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int i = 0;
            while (i < results.size()) {
                if (!results.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    // Removing shifts the next element into index i, so i is stepped back before
                    // the i++ below, letting that element be checked too.
                    results.remove(i);
                    i--;
                }
                i++;
            }
        } else {
            int i2 = 0;
            while (i2 < results.size()) {
                if (!results.get(i2).toLowerCase().contains("ext")) {
                    if (!results.get(i2).toLowerCase().contains("sdcard")) {
                        results.remove(i2);
                        i2--;
                    }
                }
                i2++;
            }
        }
        String[] storageDirectories = new String[results.size()];
        for (int i = 0; i < results.size(); i++) {
            storageDirectories[i] = results.get(i);
        }
        return storageDirectories;
    }

    // requestWindowFeature must come before setContentView, because Android rejects window
    // features once content has been added.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.storage_activity);
        // Installs a VM policy with no checks enabled, so the Uri.fromFile intents sent by the
        // click listener do not hit the file-Uri exposure check on Android 7 and later.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        this.toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // Defaults to 0 when the key has never been written, which selects the personalized
        // request below.
        this.ads_const = this.spref.getInt("ads_const", 0);


        this.layout = (RelativeLayout) findViewById(R.id.adView);

        // Any exception while building or loading the banner is swallowed, so the screen still
        // opens and the ad container simply stays empty.
        if (Everjustapps_const.isActive_adMob) {

            try {

                if (ads_const == 0) {
                    // Personalized ad request.
                    AdView ad_view = new AdView(this);
                    // Each branch sets the size and unit id before loadAd, because AdView needs
                    // both before it can load a request.
                    ad_view.setAdSize(getAdSize());
                    ad_view.setAdUnitId(Everjustapps_const.BANNER_AD_PUB_ID);
                    this.layout.addView(ad_view);

                    AdRequest adRequest = new AdRequest.Builder().build();

                    ad_view.loadAd(adRequest);

                } else {
                    // Non-personalized ad request.
                    AdView ad_view = new AdView(this);
                    ad_view.setAdSize(getAdSize());
                    ad_view.setAdUnitId(Everjustapps_const.BANNER_AD_PUB_ID);
                    this.layout.addView(ad_view);

                    AdRequest adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                            .build();

                    ad_view.loadAd(adRequest);
                }

            } catch (Exception e) {
            }
        }



        this.context = this;
        ActivityContext = this;
        // The removable-volume branch reads index 0, so it requires getExternalStorageDirectories
        // to return at least one entry.
        if (App.Internal_Click) {
            this.extStore = Environment.getExternalStorageDirectory();
        } else {
            this.extStore = new File(getExternalStorageDirectories()[0]);
        }
        // FileOper starts at the root; initData must come before initView so the adapter and
        // listener exist when they are attached.
        this.mFileOper = new FileOper(this.extStore.toString());
        initData();
        initView();
    }

    protected void onResume() {
        super.onResume();
        activity = this;
        // Runs on every return to the screen so the listing picks up changes made elsewhere; only
        // the very first resume, with no list yet, forces a scroll to the top.
        if (this.mPopulateList == null) {
            this.isAllUpdate = true;
        }
        updateListView();
    }

    // Back goes through OnBackSelect alone; returning true keeps it from onBackPressed. Other keys
    // keep their default handling.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        OnBackSelect();
        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    // Home closes the screen, consent and privacy open their activities with CLEAR_TOP, contact
    // opens a mail chooser, and rate and share require isOnline first.
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.change_consent:
                Intent intent = new Intent(this, ChangeConsent_Activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            case R.id.contact:
                Intent contact = new Intent(Intent.ACTION_SEND);
                contact.setType("message/rfc822");
                contact.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                contact.putExtra(Intent.EXTRA_SUBJECT, "");
                contact.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    // If no app can take the chooser intent, the exception is caught and the tap
                    // does nothing.
                    startActivity(Intent.createChooser(contact, "Send mail..."));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            case R.id.privacy:
                Intent intent1 = new Intent(this, Privacy_Policy_activity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                // This uses break instead of return, so after starting the activity the call falls
                // through to super.onOptionsItemSelected and the method returns its result.
                break;
            case R.id.rate:
                // Offline, a centered toast appears and the store page is not opened.
                if (isOnline()) {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.context.getPackageName()));
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                } else {
                    Toast msg = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    msg.setGravity(Gravity.CENTER, 0, 0);
                    msg.show();
                }
                return true;
            case R.id.share:
                if (isOnline()) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using a Storage Analyzer Application. Check it out:http://play.google.com/store/apps/details?id=" + this.context.getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                } else {
                    Toast msg2 = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    msg2.setGravity(Gravity.CENTER, 0, 0);
                    msg2.show();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Counts both connected and still-connecting networks as online; with no active network the
    // info is null and the method returns false.
    public boolean isOnline() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }

    // Reads mPopulateList live on every call, so the row count and contents change only when
    // UpdateHandler swaps the list and notifies.
    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Storage_Activity.this.mPopulateList == null ? 0 : Storage_Activity.this.mPopulateList.size();
        }

        @Override
        public Object getItem(int position) {
            return Storage_Activity.this.mPopulateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row layout is inflated once per recycled view; the holder is stored in the
            // view's tag so later binds skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(Storage_Activity.this).inflate(R.layout.file_list_item, null);
                holder = new ViewHolder();
                holder.ivMultiselectFlag = (ImageView) convertView.findViewById(R.id.iv_multiselect_flag);
                holder.ivFileType = (ImageView) convertView.findViewById(R.id.iv_file_type);
                holder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.tvFileTime = (TextView) convertView.findViewById(R.id.tv_file_time);
                holder.tvFileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FileInfo file = Storage_Activity.this.mPopulateList.get(position);
            // The check mark is hidden first, then shown if any selected entry has the same file
            // name; matching is by name only, not by full path.
            if (Storage_Activity.this.mFileOper.mMultiSelectData != null) {
                holder.ivMultiselectFlag.setVisibility(View.GONE);
                Iterator<FileInfo> it = Storage_Activity.this.mFileOper.mMultiSelectData.iterator();
                while (it.hasNext()) {
                    if (file.getFileName().equals(it.next().getFileName())) {
                        holder.ivMultiselectFlag.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Each file type maps to a fixed icon, with JAR and ZIP sharing the zip icon. IMAGE
            // rows instead start an ImageLoadTask with the row's full path, which fills the icon
            // asynchronously.
            switch (file.getFileType()) {
                case FOLDER:
                    holder.ivFileType.setImageResource(R.drawable.folder);
                    break;
                case FOLDER_FULL:
                    holder.ivFileType.setImageResource(R.drawable.folder_full);
                    break;
                case DEFAULT:
                    holder.ivFileType.setImageResource(R.drawable.blanc);
                    break;
                case IMAGE:
                    String currentDir = Storage_Activity.this.mFileOper.getCurrentDir();
                    new ImageLoadTask(Storage_Activity.this, holder.ivFileType).execute(currentDir + "/" + file.getFileName());
                    break;
                case MUSIC:
                    holder.ivFileType.setImageResource(R.drawable.music);
                    break;
                case VIDEO:
                    holder.ivFileType.setImageResource(R.drawable.video);
                    break;
                case CONFIG:
                    holder.ivFileType.setImageResource(R.drawable.config);
                    break;
                case APK:
                    holder.ivFileType.setImageResource(R.drawable.appicon);
                    break;
                case JAR:
                    holder.ivFileType.setImageResource(R.drawable.zip);
                    break;
                case ZIP:
                    holder.ivFileType.setImageResource(R.drawable.zip);
                    break;
                case TAR:
                    holder.ivFileType.setImageResource(R.drawable.tar);
                    break;
                case TEXT:
                    holder.ivFileType.setImageResource(R.drawable.text);
                    break;
                case HTML:
                    holder.ivFileType.setImageResource(R.drawable.html);
                    break;
                case XML:
                    holder.ivFileType.setImageResource(R.drawable.xml32);
                    break;
                case PDF:
                    holder.ivFileType.setImageResource(R.drawable.pdf);
                    break;
                case WORD:
                    holder.ivFileType.setImageResource(R.drawable.word);
                    break;
                case EXCEL:
                    holder.ivFileType.setImageResource(R.drawable.excel);
                    break;
                case PPT:
                    holder.ivFileType.setImageResource(R.drawable.ppt);
                    break;
            }
            holder.tvFileName.setText(file.getFileName());
            holder.tvFileTime.setText(file.getFileTime());
            // Only the displayed label changes; taps still use getFileName, so opening and
            // navigation see the real dot-prefixed names.
            if (file.getFileName().equals(".Images")) {
                holder.tvFileName.setText("Hidden Images");
            }
            if (file.getFileName().equals(".Videos")) {
                holder.tvFileName.setText("Hidden Videos");
            }
            // For folders the size field is shown with the R.string.files text appended, e.g. "12"
            // plus that suffix; files show getFileSize unchanged.
            if (file.getFileType() == FileInfo.Type.FOLDER || file.getFileType() == FileInfo.Type.FOLDER_FULL) {
                holder.tvFileSize.setText(file.getFileSize() + Storage_Activity.this.getResources().getString(R.string.files));
            } else {
                holder.tvFileSize.setText(file.getFileSize());
            }
            return convertView;
        }

        class ViewHolder {
            ImageView ivFileType;
            ImageView ivMultiselectFlag;
            TextView tvFileName;
            TextView tvFileSize;
            TextView tvFileTime;
        }
    }

    // Binds rows the same way as FileAdapter, but reads the selection marks from pFileOper and
    // shows dot-prefixed names without relabeling; image thumbnails still use mFileOper's current
    // directory.
    private class PFileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Storage_Activity.this.mPopulateList == null ? 0 : Storage_Activity.this.mPopulateList.size();
        }

        @Override
        public Object getItem(int position) {
            return Storage_Activity.this.mPopulateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(Storage_Activity.this).inflate(R.layout.file_list_item, null);
                holder = new ViewHolder();
                holder.ivMultiselectFlag = (ImageView) convertView.findViewById(R.id.iv_multiselect_flag);
                holder.ivFileType = (ImageView) convertView.findViewById(R.id.iv_file_type);
                holder.tvFileName = (TextView) convertView.findViewById(R.id.tv_file_name);
                holder.tvFileTime = (TextView) convertView.findViewById(R.id.tv_file_time);
                holder.tvFileSize = (TextView) convertView.findViewById(R.id.tv_file_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FileInfo file = Storage_Activity.this.mPopulateList.get(position);
            // Hides the flag first, then shows it if any entry in pFileOper's selection has the
            // same file name.
            if (Storage_Activity.this.pFileOper.mMultiSelectData != null) {
                holder.ivMultiselectFlag.setVisibility(View.GONE);
                Iterator<FileInfo> it = Storage_Activity.this.pFileOper.mMultiSelectData.iterator();
                while (it.hasNext()) {
                    if (file.getFileName().equals(it.next().getFileName())) {
                        holder.ivMultiselectFlag.setVisibility(View.VISIBLE);
                    }
                }
            }
            switch (file.getFileType()) {
                case FOLDER:
                    holder.ivFileType.setImageResource(R.drawable.folder);
                    break;
                case FOLDER_FULL:
                    holder.ivFileType.setImageResource(R.drawable.folder_full);
                    break;
                case DEFAULT:
                    holder.ivFileType.setImageResource(R.drawable.blanc);
                    break;
                case IMAGE:
                    new ImageLoadTask(Storage_Activity.this, holder.ivFileType).execute(Storage_Activity.this.mFileOper.getCurrentDir() + "/" + file.getFileName());
                    break;
                case MUSIC:
                    holder.ivFileType.setImageResource(R.drawable.music);
                    break;
                case VIDEO:
                    holder.ivFileType.setImageResource(R.drawable.video);
                    break;
                case CONFIG:
                    holder.ivFileType.setImageResource(R.drawable.config);
                    break;
                case APK:
                    holder.ivFileType.setImageResource(R.drawable.appicon);
                    break;
                case JAR:
                    holder.ivFileType.setImageResource(R.drawable.zip);
                    break;
                case ZIP:
                    holder.ivFileType.setImageResource(R.drawable.zip);
                    break;
                case TAR:
                    holder.ivFileType.setImageResource(R.drawable.tar);
                    break;
                case TEXT:
                    holder.ivFileType.setImageResource(R.drawable.text);
                    break;
                case HTML:
                    holder.ivFileType.setImageResource(R.drawable.html);
                    break;
                case XML:
                    holder.ivFileType.setImageResource(R.drawable.xml32);
                    break;
                case PDF:
                    holder.ivFileType.setImageResource(R.drawable.pdf);
                    break;
                case WORD:
                    holder.ivFileType.setImageResource(R.drawable.word);
                    break;
                case EXCEL:
                    holder.ivFileType.setImageResource(R.drawable.excel);
                    break;
                case PPT:
                    holder.ivFileType.setImageResource(R.drawable.ppt);
                    break;
            }
            holder.tvFileName.setText(file.getFileName());
            holder.tvFileTime.setText(file.getFileTime());
            if (file.getFileType() == FileInfo.Type.FOLDER || file.getFileType() == FileInfo.Type.FOLDER_FULL) {
                holder.tvFileSize.setText(file.getFileSize() + Storage_Activity.this.getResources().getString(R.string.files));
            } else {
                holder.tvFileSize.setText(file.getFileSize());
            }
            return convertView;
        }

        class ViewHolder {
            ImageView ivFileType;
            ImageView ivMultiselectFlag;
            TextView tvFileName;
            TextView tvFileSize;
            TextView tvFileTime;
        }
    }

    // msg.what starts at 0, so any failure in populateList, even an Error caught as Throwable,
    // still sends exactly one message, and the handler leaves the previous list in place.
    class PopulateThread extends Thread {
        public void run() {
            Message msg = new Message();
            msg.what = 0;
            try {
                // The listing is built on this worker thread; the UI thread reads it later through
                // getDataSource once message 1 arrives.
                Storage_Activity.this.mFileOper.populateList();
                msg.what = 1;
                Storage_Activity.this.mHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Storage_Activity.this.mHandler.sendMessage(msg);
            } catch (Throwable th) {
                Storage_Activity.this.mHandler.sendMessage(msg);
            }
        }
    }

    private class OnFileItemClickListener implements AdapterView.OnItemClickListener {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps that arrive before the first listing is delivered are ignored.
            if (Storage_Activity.this.mPopulateList != null) {
                FileInfo currentFile = Storage_Activity.this.mPopulateList.get(position);
                switch (Storage_Activity.this.mCurrentMode) {
                    case 16:
                        String currentDir = Storage_Activity.this.mFileOper.getCurrentDir();
                        String currentFileName = currentFile.getFileName();
                        // The full path is built by joining the current directory and the entry
                        // name with "/".
                        File file = new File(currentDir + "/" + currentFileName);
                        String openText;
                        switch (currentFile.getFileType()) {
                            case FOLDER:
                            case FOLDER_FULL:
                                // A readable folder, or an unreadable one when LinuxShell.isRoot()
                                // returns true, makes FileOper step into it and triggers a refresh
                                // that scrolls to the top; otherwise only a toast appears.
                                Storage_Activity.this.isAllUpdate = true;
                                if (file.canRead()) {
                                    Storage_Activity.this.mFileOper.setNextDir(currentFile.getFileName(), false);
                                    Storage_Activity.this.updateListView();
                                } else if (LinuxShell.isRoot()) {
                                    Storage_Activity.this.mFileOper.setNextDir(currentFile.getFileName(), false);
                                    Storage_Activity.this.updateListView();
                                } else {
                                    ToastUtils.show(Storage_Activity.this, R.string.tips_cantread_folder);
                                }
                                return;
                            case DEFAULT:
                                // Files of unknown type get a five-choice "open as" dialog; the
                                // choice is handled in onClick below.
                                openText = Storage_Activity.this.getString(R.string.open_text);
                                String openAudio = Storage_Activity.this.getString(R.string.open_audio);
                                String openImage = Storage_Activity.this.getString(R.string.open_image);
                                String openVideo = Storage_Activity.this.getString(R.string.open_video);
                                String openOther = Storage_Activity.this.getString(R.string.open_other);
                                AlertDialog.Builder builder = new AlertDialog.Builder(Storage_Activity.this);

                                // Dialog items are indexed in the order of the array passed to
                                // setItems, so case 4 is the last entry, openOther.
                                android.content.DialogInterface.OnClickListener onClickListener_openas = new android.content.DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {

                                            case 4:
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_VIEW);
                                                intent.setDataAndType(Uri.fromFile(file), "*/*");
                                                Storage_Activity.this.startActivity(intent);
                                                break;
                                        }
                                    }
                                };


                                builder.setItems(new String[]{openText, openAudio, openImage, openVideo, openOther}, onClickListener_openas).create().show();
                                return;
                            // Tapping these file types does nothing.
                            case TEXT:
                            case EXCEL:
                            case PPT:
                            case CONFIG:
                                return;
                            // HTML and XML are both sent with the text/html type; a missing file
                            // does nothing, and a missing viewer shows a toast.
                            case HTML:
                            case XML:
                                if (file.exists()) {
                                    Intent intent2 = new Intent();
                                    intent2.setAction(Intent.ACTION_VIEW);
                                    intent2.setDataAndType(Uri.fromFile(file), "text/html");
                                    try {
                                        Storage_Activity.this.startActivity(intent2);
                                        return;
                                    } catch (ActivityNotFoundException e) {
                                        ToastUtils.show(Storage_Activity.this, R.string.tips_hasnt_html_viewver);
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            case PDF:
                                if (file.exists()) {
                                    Intent intent3 = new Intent();
                                    intent3.setAction(Intent.ACTION_VIEW);
                                    // PDFs are sent only if the file exists; without a PDF viewer,
                                    // a toast appears.
                                    intent3.setDataAndType(Uri.fromFile(file), "application/pdf");
                                    try {
                                        Storage_Activity.this.startActivity(intent3);
                                        return;
                                    } catch (ActivityNotFoundException e2) {
                                        ToastUtils.show(Storage_Activity.this, R.string.tips_hasnt_pdf_viewver);
                                        return;
                                    }
                                } else {
                                    return;
                                }
                            case WORD:
                                Intent intent4 = new Intent();
                                intent4.setAction(Intent.ACTION_VIEW);
                                intent4.setDataAndType(Uri.fromFile(file), "text/plain");
                                try {
                                    Storage_Activity.this.startActivity(intent4);
                                    return;
                                } catch (ActivityNotFoundException e3) {
                                    intent4.setDataAndType(Uri.fromFile(file), "text/*");
                                    Storage_Activity.this.startActivity(intent4);
                                    return;
                                }
                            case IMAGE:
                                Intent intent5 = new Intent();
                                intent5.setAction(Intent.ACTION_VIEW);
                                intent5.setDataAndType(Uri.fromFile(file), "image/*");
                                Storage_Activity.this.startActivity(intent5);
                                return;
                            case MUSIC:
                                Intent intent6 = new Intent();
                                intent6.setAction(Intent.ACTION_VIEW);
                                intent6.setDataAndType(Uri.fromFile(file), "audio/*");
                                Storage_Activity.this.startActivity(intent6);
                                return;
                            case VIDEO:
                                Intent intent7 = new Intent();
                                intent7.setAction(Intent.ACTION_VIEW);
                                intent7.setDataAndType(Uri.fromFile(file), "video/*");
                                Storage_Activity.this.startActivity(intent7);
                                return;
                            case APK:
                                // APKs are handed to the package installer through the Android
                                // package-archive type, and only when the file exists.
                                if (file.exists()) {
                                    Intent intent8 = new Intent();
                                    intent8.setAction(Intent.ACTION_VIEW);
                                    intent8.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    Storage_Activity.this.startActivity(intent8);
                                    return;
                                }
                                return;
                            // Archive types are not opened on tap.
                            case JAR:
                            case ZIP:
                            case TAR:
                                return;
                            default:
                                return;
                        }
                    // Multi-select mode: add or remove is decided from the row's visible check
                    // mark rather than from the selection list, then the list redraws so the mark
                    // follows the new selection.
                    case 17:
                        View checkFlag = view.findViewById(R.id.iv_multiselect_flag);
                        if (checkFlag.getVisibility() == View.VISIBLE) {
                            Storage_Activity.this.mFileOper.mMultiSelectData.remove(currentFile);
                        } else {
                            Storage_Activity.this.mFileOper.mMultiSelectData.add(currentFile);
                        }
                        Storage_Activity.this.mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

}
