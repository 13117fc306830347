/*
 * Lists each installed package that lacks the system flag, showing its label, icon and storage
 * sizes in a RecyclerView. onCreateView sets up the list and starts a GetAsynk task. Its
 * background step asks the PackageManager for the installed packages. For each non-system package
 * it calls getPackageSizeInfo by reflection and blocks until the stats observer answers. The
 * observer writes the fragment's size fields, which Size_Converter then formats into that
 * package's AppData item, and onPostExecute hands the finished list to a new Apps_Adapter.
 */
package storage.analyzer.everjustapps.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import storage.analyzer.everjustapps.AppData;
import storage.analyzer.everjustapps.R;
import storage.analyzer.everjustapps.adapter.Apps_Adapter;
import storage.analyzer.everjustapps.pm.IPackageStatsObserver;

public class Tab_App extends Fragment {

    /**
     * The size observer writes these for each package in turn, and they are read when that
     * package's item is built. Each package starts them from zero.
     */
    long appSize = 0, appcachesize = 0, appcodesize = 0, appdatasize = 0, appexternalsize = 0;
    /**
     * Replaced by a new adapter after every load.
     */
    Apps_Adapter mListViewAppsAdapter;
    /**
     * Set from the task's context during each background load and used for every label, icon and
     * size lookup in that load.
     */
    PackageManager packageManager;
    RecyclerView apkList;
    Context context;

    /**
     * Static and shared; each load points it at its own result list in onPreExecute.
     */
    public static List<Object> array_data_With_ads = new ArrayList();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_app, container, false);
        context = getActivity();
        apkList = (RecyclerView) view.findViewById(R.id.applist);
        apkList.setHasFixedSize(true);
        apkList.setLayoutManager(new LinearLayoutManager(getActivity()));

        fetchGalleryImages();
        return view;
    }

    /**
     * Only starts a background load; the list fills later, in onPostExecute.
     */
    public void fetchGalleryImages() {
        callAsynk();
    }

    private void callAsynk() {
        // doInBackground does not read the empty string passed here.
        new GetAsynk(getActivity()).execute("");
    }


    /**
     * One instance per load; its found list collects the AppData items and goes whole to the
     * adapter.
     */
    private class GetAsynk extends AsyncTask<String, Void, String> {

        private Context context;
        private final List<Object> found = new ArrayList();

        public GetAsynk(Context context) {
            this.context = context;
        }


        /**
         * True when the FLAG_SYSTEM bit is set in the application flags; such packages are left
         * out of the list.
         */
        private boolean isSystemPackage(PackageInfo pkgInfo) {
            return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        }


        @Override
        @SuppressLint("WrongConstant")
        protected String doInBackground(String... item) {
            packageManager = context.getPackageManager();
            // GET_PERMISSIONS also fills in each package's requested permissions, which travel
            // with the PackageInfo stored in the item.
            List<PackageInfo> packagesInfo = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

            for (PackageInfo packageInfo : packagesInfo) {
                // An item is created for every package but added only for non-system ones.
                AppData listitem = new AppData();
                if (!isSystemPackage(packageInfo)) {

                    String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                    listitem.setPkg_info(packageInfo);
                    listitem.setApp_Name(appName);
                    listitem.setApp_pkg_name(packageInfo.packageName);
                    listitem.setAppIcon(icon);
                    appSize = appcachesize = appcodesize = appdatasize = appexternalsize = 0;
                    // The item is built only once the observer, which runs on another thread, has
                    // reported the sizes.
                    final CountDownLatch sized = new CountDownLatch(1);
                    // Package sizes are requested through the hidden getPackageSizeInfo API
                    try {
                        // Looked up on the runtime PackageManager class on each attempt; if the
                        // method is absent, NoSuchMethodException lands in the catch below.
                        Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
                                IPackageStatsObserver.class);

                        getPackageSizeInfo.invoke(packageManager, packageInfo.packageName, new IPackageStatsObserver.Stub() {
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                    throws RemoteException {
                                // The cache figure includes the external cache, while appSize
                                // counts only data plus code: 10 MB of code and 5 MB of data give
                                // a total of 15 MB, whatever the cache holds.
                                appcachesize = pStats.cacheSize + pStats.externalCacheSize;
                                appdatasize = pStats.dataSize;
                                appcodesize = pStats.codeSize;
                                appSize = appdatasize + appcodesize;
                                appexternalsize = pStats.externalCodeSize + pStats.externalDataSize;
                                // Releases the await below; the latch also makes the observer
                                // thread's field writes visible to this thread once await returns.
                                sized.countDown();
                            }
                        });
                        // Blocks this background thread with no timeout until the observer
                        // reports, so the load waits for each package's callback in turn.
                        sized.await();


                    } catch (Exception e) {
                        // Repeats the identical lookup once. A second failure is only logged, and
                        // the item is still added, with sizes of zero.
                        try {
                            Method getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
                                    IPackageStatsObserver.class);

                            // Uses the same latch as the first attempt; once it is counted down to
                            // zero it stays there, so await then returns immediately.
                            getPackageSizeInfo.invoke(packageManager, packageInfo.packageName, new IPackageStatsObserver.Stub() {
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                        throws RemoteException {
                                    appcachesize = pStats.cacheSize + pStats.externalCacheSize;
                                    appdatasize = pStats.dataSize;
                                    appcodesize = pStats.codeSize;
                                    appSize = appdatasize + appcodesize;
                                    appexternalsize = pStats.externalCodeSize + pStats.externalDataSize;
                                    sized.countDown();
                                }
                            });
                            sized.await();


                        } catch (Exception e1) {
                            Log.d("eeeeeeeeeee", "error");
                            e1.printStackTrace();
                        }

                    }

                    // The app size slot gets only the code size, the cache slot gets the cache
                    // size, and the total gets data plus code; the external sizes are computed but
                    // not stored in the item.
                    listitem.setAppsize(Size_Converter(appcodesize));
                    listitem.setAppcacheSize(Size_Converter(appcachesize));
                    listitem.setApptotalSize(Size_Converter(appSize));
                    found.add(listitem);
                }


            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            // A fresh adapter over this scan's list is created on every load.
            mListViewAppsAdapter = new Apps_Adapter(context, found);
            apkList.setAdapter(mListViewAppsAdapter);
            mListViewAppsAdapter.notifyDataSetChanged();

        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the scan, which fills a list of its own, so a reload
            // neither appends onto nor clears the results on screen.
            array_data_With_ads = found;
        }
    }



    /**
     * Reloads the list when run, through the same path as the first load.
     */
    class RefreshRunnable implements Runnable {
        public void run() {
            fetchGalleryImages();
        }
    }

    /**
     * Formats a byte count with 1024-based units, at most one decimal and locale grouping. The
     * unit index is floor(log10(size) / log10(1024)): 1536 gives 1.06, so index 1 and 1536 / 1024
     * = "1.5 KB"; 1000 gives 0.996, so index 0 and "1,000 B" in a comma locale. Zero and negative
     * counts return "0" with no unit.
     */
    public static String Size_Converter(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024.0d));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        double pow = Math.pow(1024.0d, digitGroups);
        return decimalFormat.format(size / pow) + " " + units[digitGroups];
    }
}
