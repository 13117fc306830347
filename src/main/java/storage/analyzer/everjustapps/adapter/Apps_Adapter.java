/*
 * Lists installed packages, each row showing the app label, icon, package name and a total size
 * fetched asynchronously from the package manager. Every list item must be an AppData whose
 * PackageInfo drives the row. Sizes arrive through a reflective call to getPackageSizeInfo, whose
 * observer posts the formatted total back to the row's TextView. Both row buttons store the
 * package in the static App.packageInfo and then start Apps_Detail_Info, which is how the chosen
 * package travels to that screen.
 */
package storage.analyzer.everjustapps.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.List;

import storage.analyzer.everjustapps.App;
import storage.analyzer.everjustapps.AppData;
import storage.analyzer.everjustapps.Apps_Detail_Info;
import storage.analyzer.everjustapps.R;
import storage.analyzer.everjustapps.pm.IPackageStatsObserver;

public class Apps_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
     int selected_position;
    private final List<Object> mRecyclerViewItems;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
    private final Context mContext;

    /**
     * Fetched once at construction and used to read each row's label and icon.
     */
    PackageManager packageManager;

    public Apps_Adapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        packageManager = mContext.getPackageManager();
    }

    /**
     * Scales a byte count by the largest power of 1024 not above it: digitGroups is
     * floor(log1024(size)) and indexes B, KB, MB, GB, TB. For 1,572,864, log1024 is about 2.06, so
     * it divides by 1,048,576 and returns "1.5 MB"; 500 gives "500 B". Zero or negative sizes
     * return "0" with no unit, which also keeps log10 away from non-positive input.
     */
    public static String Size_Converter(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        // The pattern keeps at most one decimal and groups thousands, so 1,048,064 bytes (one
        // group) prints as "1,023.5 KB".
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder always builds a MenuItemViewHolder, so this cast holds for every view
        // type.
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        // retrieve package info
        final PackageInfo pkg_info = ((AppData) mRecyclerViewItems.get(position)).getPkg_info();

        // retrieve app name
        String appName = packageManager.getApplicationLabel(pkg_info.applicationInfo).toString();

        // retrieve app logo
        Drawable drawable_icon = packageManager.getApplicationIcon(pkg_info.applicationInfo);

        // retrieve package name
        String pkgName = pkg_info.packageName;

        menuItemHolder.apkName.setText(appName);
        menuItemHolder.mywork_row_image.setBackground(drawable_icon);
        menuItemHolder.apppkgname.setText(pkgName);
        try {
            PackageManager pm = mContext.getPackageManager();
            Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            // Hidden API, reached by reflection; the observer receives the package's size stats
            getPackageSizeInfo.invoke(pm, pkgName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {

                    // The total adds data and code, each with its external part; for example, 12
                    // MB of code and 3 MB of data give 15 MB.
                    final long appSize = (pStats.dataSize + pStats.externalDataSize) + (pStats.codeSize + pStats.externalCodeSize);
                    // The observer runs on a binder thread, so the size is shown from the main
                    // thread, and only while the row still shows this package.
                    menuItemHolder.appTotalSize.post(new Runnable() {
                        @Override
                        public void run() {
                            if (pkgName.equals(menuItemHolder.apppkgname.getText().toString())) {
                                menuItemHolder.appTotalSize.setText(Size_Converter(appSize));
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any failure to find or invoke the method lands here and is only printed, and the
            // row's size text is then not set by this binding.
            e.printStackTrace();
        }


        menuItemHolder.img_app_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is handed over through the static App.packageInfo rather than the
                // Intent, so it is assigned before the activity starts.
                App.packageInfo = pkg_info;
                mContext.startActivity(new Intent(mContext.getApplicationContext(), Apps_Detail_Info.class));
            }
        });

        menuItemHolder.img_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tapped row's position; apart from that, this button does the same as
                // the info button.
                selected_position = position;
                App.packageInfo = pkg_info;
                mContext.startActivity(new Intent(mContext.getApplicationContext(), Apps_Detail_Info.class));
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_row_apps, parent, false);
        viewHolder = new MenuItemViewHolder(view);
        return viewHolder;
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        TextView apkName;
        Button img_uninstall;
        ImageView img_app_info;

        TextView apppkgname;
        ImageView mywork_row_image;
        TextView appTotalSize;

        MenuItemViewHolder(View view) {
            super(view);
            apkName = (TextView) itemView.findViewById(R.id.appname);
            img_uninstall = (Button) itemView.findViewById(R.id.img_uninstall);
            img_app_info = (ImageView) itemView.findViewById(R.id.img_app_info);
            apppkgname = (TextView) itemView.findViewById(R.id.apppkgname);
            mywork_row_image = (ImageView) itemView.findViewById(R.id.mywork_row_image);
            appTotalSize = (TextView) itemView.findViewById(R.id.appTotalSize);

        }

    }


}
