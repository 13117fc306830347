/*
 * Shows the home screen of a storage analyzer: total, used and free internal storage, a sector
 * chart of the used share, and sizes for music, video and pictures. onCreate first shows sizes
 * cached in the default shared preferences, measures the root and data partitions with StatFs,
 * then starts a background task. That task walks external storage by file suffix, counts
 * non-system apps and sums package sizes through a reflected PackageManager call. When it ends,
 * Set_Text formats its static totals, writes them back to preferences and sets them on the static
 * category views. Tapping a tile shows a loaded interstitial ad first, and the ad's close handler
 * opens the screen that the tap recorded in ad_code.
 */
package storage.analyzer.everjustapps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.timqi.sectorprogressview.SectorProgressView;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import storage.analyzer.everjustapps.pm.IPackageStatsObserver;
import storage.analyzer.everjustapps.storage.Storage_Activity;

/**
 * Much of the state is static so that the static AsyncTask and the static Set_Text can reach it
 * without an instance. Each new instance overwrites these statics in onCreate, so they always
 * refer to the most recently created screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used as the target activity when asking for the storage
     * permission.
     */
    private Activity activity;
    /**
     * The same code is checked in onRequestPermissionsResult to pick out the answer to this
     * screen's own request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Tiles on the home screen; each click handler sets a different ad_code before showing the ad
     * or opening its screen.
     */
    LinearLayout lin_filemanager, lin_image, lin_video, lin_music, lin_extension, lin_bigfile, lin_more;
    /**
     * Static so that Set_Text, running in the task's onPostExecute, can update them without
     * holding the activity.
     */
    static TextView category_music_size, category_video_size, category_picture_size;
    RelativeLayout r_chart_v1, layout;

    TextView txt_total_storage, txt_used_internal_storage, txt_free_storage;
    static TextView txt_internal_per;

    /**
     * On API 18 and later GET_All_Size stores the root partition's free bytes in blockCount, and
     * the removable card's free bytes in availableBlocks3 when a card is flagged.
     */
    private long blockCount, availableBlocks3;

    /**
     * Root of the file walk in Get_All_Data_Size; it is set in onCreate before the background task
     * starts.
     */
    static File extStore;
    boolean sdcard_Aval;

    /**
     * The default shared preferences that hold the cached category counts and sizes between
     * launches.
     */
    static SharedPreferences share;
    static SharedPreferences.Editor editor;
    SimpleArcDialog mDialog;

    /**
     * The *_Size fields are running byte totals from the file walk, and each temp_*_size holds
     * only the length of the last file that matched that category.
     */
    static long Apk_Size = 0, temp_apk_size = 0, Video_Size = 0, temp_video_size = 0, Image_Size = 0, temp_img_size = 0,
            Audio_Size = 0, temp_audio_size = 0, Document_Size = 0, temp_doc_size = 0;

    /**
     * Row counts from MediaStore, filled by Get_All_Files_Count.
     */
    static int img_count = 0, video_count = 0, audio_count = 0;
    /**
     * File counts from the walk, reset to zero at the start of each walk.
     */
    static int temp_total_img = 0, temp_total_video = 0, temp_total_audio = 0, temp_total_doc = 0, temp_total_apk = 0;

    /**
     * Byte counts for the data partition, filled by GET_All_Size and shown in the three internal
     * storage labels.
     */
    static long UsedInternalMemory, TotalInternalMemory, FreeInternalMemory;
    /**
     * Byte counts for the root partition, also filled by GET_All_Size.
     */
    static long TotalOsMemory, FreeOsMemory, UsedOsMemory;

    Context context;
    Toolbar toolbar;
    InterstitialAd mInterstitialAd;
    /**
     * Read from the "pref_ads" preferences; 0 selects plain ad requests, and any other value adds
     * the non-personalized extras.
     */
    int ads_const;
    SharedPreferences spref;
    /**
     * Set by each tile click and read in onAdClosed to decide which screen to open once the
     * interstitial is dismissed.
     */
    int ad_code;
    Activity home_activity = null;

    /**
     * Loads the next interstitial so that a later tap can find one ready. It runs once in onCreate
     * and again after each ad closes, because a shown interstitial is not reused.
     */
    private void requestNewInterstitial() {
        if (ads_const == 0) {
            @SuppressWarnings("deprecation")
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .build();
            mInterstitialAd.loadAd(adRequest);
        } else {
            @SuppressWarnings("deprecation")
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                    .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Builds the extras bundle with "npa" set to "1", which the AdMob adapter reads as a request
     * for non-personalized ads.
     */
    public Bundle getNonPersonalizedAdsBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation, sized to the full
     * screen width in density-independent pixels.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. For example, 1080 px at density 2.75 gives 392.7, which the cast
        // truncates to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Setup runs in a fixed order. Preferences and the ad objects come first, then the click
     * handlers and the MediaStore counts. Then come the views, the cached sizes and the StatFs
     * figures. packageManager and appList are set last, just before the background task reads
     * them.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on. The draw-bar-backgrounds flag must be
        // added and the translucent flag cleared, or the colour does not show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();

            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            w.setStatusBarColor(getResources().getColor(R.color.main_st));
        }
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        context = this;
        activity = this;
        // share must be set before Set_Pref_Value reads it here and before the task's Set_Text
        // writes to it.
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        home_activity = this;

        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));

        spref = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        // ads_const defaults to 0 when the key has never been written.
        ads_const = spref.getInt("ads_const", 0);

        // The interstitial is created even when ads are off, so the click handlers never see null.
        // isLoaded is false when nothing has loaded, and the handlers then open their screens
        // directly.
        mInterstitialAd = new InterstitialAd(this);
        layout = (RelativeLayout) findViewById(R.id.adView);

        // With ads off, no ad unit is set and no banner is added, so every tap navigates at once.
        if (Everjustapps_const.isActive_adMob) {
            // Any exception during ad setup is caught and dropped, so the rest of onCreate still
            // runs.
            try {
                mInterstitialAd.setAdUnitId(Everjustapps_const.INTRESTITIAL_AD_PUB_ID);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // The next ad is requested before navigating, so it can load while the
                        // user is on the other screen.
                        requestNewInterstitial();

                        // Codes 1 and 3 open All_View_Activity with no "pos" extra, 4 passes pos 1
                        // and 5 passes pos 2. Code 2 opens Storage_Activity, 6 BigFile_Activity
                        // and 7 Top_Extension_Activity, matching the direct opens in the click
                        // handlers.
                        if (ad_code == 1) {
                            Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                            obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(obj);
                        }

                        if (ad_code == 2) {
                            Intent obj = new Intent(MainActivity.this, Storage_Activity.class);
                            obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(obj);
                        }

                        if (ad_code == 3) {
                            Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                            obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(obj);
                        }

                        if (ad_code == 4) {
                            Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                            obj.putExtra("pos", 1);
                            obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(obj);
                        }

                        if (ad_code == 5) {
                            Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                            obj.putExtra("pos", 2);
                            obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(obj);
                        }

                        if (ad_code == 6) {
                            Intent obj = new Intent(MainActivity.this, BigFile_Activity.class);
                            obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(obj);
                        }

                        if (ad_code == 7) {
                            Intent obj = new Intent(MainActivity.this, Top_Extension_Activity.class);
                            obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(obj);
                        }
                    }
                });

                requestNewInterstitial();

                // The banner uses the same split as the interstitial: a plain request when
                // ads_const is 0, and the npa extras otherwise.
                if (ads_const == 0) {
                    AdView mAdView = new AdView(this);
                    mAdView.setAdSize(getAdSize());
                    mAdView.setAdUnitId(Everjustapps_const.BANNER_AD_PUB_ID);

                    // The banner is added to the R.id.adView container before loading, so it
                    // appears in that slot once an ad arrives.
                    layout.addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                } else {
                    AdView mAdView = new AdView(this);
                    mAdView.setAdSize(getAdSize());
                    mAdView.setAdUnitId(Everjustapps_const.BANNER_AD_PUB_ID);

                    layout.addView(mAdView);
                    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle()).build();
                    mAdView.loadAd(adRequest);
                }
            } catch (Exception e) {

            }
        }

        lin_filemanager = (LinearLayout) findViewById(R.id.lin_filemanager);
        lin_image = (LinearLayout) findViewById(R.id.lin_image);
        lin_video = (LinearLayout) findViewById(R.id.lin_video);
        lin_music = (LinearLayout) findViewById(R.id.lin_music);
        lin_bigfile = (LinearLayout) findViewById(R.id.lin_bigfile);
        lin_extension = (LinearLayout) findViewById(R.id.lin_extension);
        lin_more = (LinearLayout) findViewById(R.id.lin_more);

        // Each tile follows one pattern. It records ad_code, then shows the interstitial if one is
        // loaded, or else starts the target activity itself with CLEAR_TOP. So the user reaches
        // the same screen with or without an ad.
        lin_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad_code = 1;
                if (mInterstitialAd == null) {
                    Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                    obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(obj);
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                        obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(obj);
                    }
                }
            }
        });

        lin_filemanager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set on every tap of this tile, before either the ad or the direct
                // open.
                App.Internal_Click = true;
                ad_code = 2;
                if (mInterstitialAd == null) {
                    Intent obj = new Intent(MainActivity.this, Storage_Activity.class);
                    obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(obj);
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent obj = new Intent(MainActivity.this, Storage_Activity.class);
                        obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(obj);
                    }
                }
            }
        });

        lin_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad_code = 3;
                if (mInterstitialAd == null) {
                    Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                    obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(obj);
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                        obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(obj);
                    }
                }
            }
        });

        lin_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos 1 is passed for the video tile, both here and in onAdClosed for code 4, so
                // both paths open All_View_Activity with the same extra.
                ad_code = 4;
                if (mInterstitialAd == null) {
                    Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                    obj.putExtra("pos", 1);
                    obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(obj);
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                        obj.putExtra("pos", 1);
                        obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(obj);
                    }
                }
            }
        });

        lin_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pos 2 is passed for the music tile, matching code 5 in onAdClosed.
                ad_code = 5;
                if (mInterstitialAd == null) {
                    Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                    obj.putExtra("pos", 2);
                    obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(obj);
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent obj = new Intent(MainActivity.this, All_View_Activity.class);
                        obj.putExtra("pos", 2);
                        obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(obj);
                    }
                }
            }
        });

        lin_bigfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad_code = 6;
                if (mInterstitialAd == null) {
                    Intent obj = new Intent(MainActivity.this, BigFile_Activity.class);
                    obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(obj);
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent obj = new Intent(MainActivity.this, BigFile_Activity.class);
                        obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(obj);
                    }
                }
            }
        });

        lin_extension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad_code = 7;
                if (mInterstitialAd == null) {
                    Intent obj = new Intent(MainActivity.this, Top_Extension_Activity.class);
                    obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(obj);
                } else {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Intent obj = new Intent(MainActivity.this, Top_Extension_Activity.class);
                        obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(obj);
                    }
                }
            }
        });

        // From Marshmallow on, READ_EXTERNAL_STORAGE is a runtime permission. Without it the
        // counts are not queried here, but onResume calls Get_All_Files_Count again each time the
        // screen returns to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Get_All_Files_Count();
            } else {
                requestPermission();
            }
        } else {
            Get_All_Files_Count();
        }

        txt_total_storage = (TextView) findViewById(R.id.txt_total_internal_storage);
        txt_used_internal_storage = (TextView) findViewById(R.id.txt_used_internal_storage);
        txt_free_storage = (TextView) findViewById(R.id.txt_free_internal_storage);
        txt_internal_per = (TextView) findViewById(R.id.txt_internal_per);

        category_music_size = (TextView) findViewById(R.id.category_music_size);
        category_video_size = (TextView) findViewById(R.id.category_video_size);
        category_picture_size = (TextView) findViewById(R.id.category_picture_size);

        r_chart_v1 = (RelativeLayout) findViewById(R.id.r_chart_v1);

        // Shows the sizes saved by the previous run straight away, before the background walk
        // produces fresh ones.
        Set_Pref_Value();

        extStore = Environment.getExternalStorageDirectory();

        isRemovableSDCardAvailable();

        // Fills the static Total/Free/Used figures that the labels and percentage below read, so
        // it must run before them.
        GET_All_Size(sdcard_Aval);

        // Internal Storage View
        txt_total_storage.setText("" + Size_Converter(TotalInternalMemory));
        txt_used_internal_storage.setText("" + Size_Converter(UsedInternalMemory));
        txt_free_storage.setText("" + Size_Converter(FreeInternalMemory));

        // The pattern gives two decimals and grouping commas, for example 31.25.
        DecimalFormat df = new DecimalFormat("#,##0.00");
        // Whole-megabyte values are used. For example, 21474836480 used bytes gives 20480 MB and
        // 68719476736 total bytes gives 65536 MB, so 20480 / 65536 * 100 = 31.25 and the label
        // shows "31.25%".
        double percentageUsed_1 = Size_Converter_MB(UsedInternalMemory) / (double) Size_Converter_MB(TotalInternalMemory) * 100;
        String percentageUsed = df.format(percentageUsed_1);
        txt_internal_per.setText(percentageUsed + "%");

        isRemovableSDCardAvailable();

        String USG = String.valueOf(UsedInternalMemory);
        String TOTAL = String.valueOf(TotalInternalMemory);

        // Drops the last two decimal digits of each byte count and divides the rest. For example,
        // 23456789012 becomes 234567890 and 64000000000 becomes 640000000, giving a ratio of about
        // 0.3665.
        double Calculation = Double.valueOf(USG.substring(0, USG.length() - 2)) / Double.valueOf(TOTAL.substring(0, TOTAL.length() - 2));

        SectorProgressView spv1 = (SectorProgressView) findViewById(R.id.spv1);
        // The ratio is scaled to a percentage and passed to the sector view through a string and a
        // float, so 0.3665 becomes about 36.65.
        spv1.setPercent(Float.parseFloat(String.valueOf(100 * Calculation)));
        spv1.setStartAngle(0);
        // Colours are ARGB ints with full alpha: a light grey background and a coral foreground
        // for the used share.
        spv1.setBgColor(0xffe5e5e5);
        spv1.setFgColor(0xffff765c);

        // The static task reads packageManager and appList, so both must be set before
        // Get_All_File_Count_N_Size starts it on the next line.
        packageManager = getPackageManager();
        appList = getPackageManager().getInstalledApplications(0);

        Get_All_File_Count_N_Size();
    }

    /**
     * Measures the system partition (root directory) into the Os fields and the data partition
     * into the Internal fields. When sdcard_Aval is true, it also builds a StatFs for the path
     * returned by isRemovableSDCardAvailable.
     */
    @SuppressLint("NewApi")
    private void GET_All_Size(boolean sdcard_Aval) {
        StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());

        StatFs sdstat = null;
        if (sdcard_Aval) {
            sdstat = new StatFs(new File(isRemovableSDCardAvailable()).getPath());
        }

        long blockSize, totalBlocks, availableBlocks;
        // Before API 18 only the int getters exist. Each int count is multiplied by the long block
        // size, so the product is computed in long. For example, 2000000 blocks of 4096 bytes
        // gives 8192000000 bytes.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount() * blockSize;
            availableBlocks = stat.getAvailableBlocks() * blockSize;

            TotalOsMemory = totalBlocks;
            FreeOsMemory = availableBlocks;
            // Used is derived as total minus available, so it counts space taken by the system and
            // by files alike.
            UsedOsMemory = TotalOsMemory - FreeOsMemory;

            long blockSize2, totalBlocks2, availableBlocks2;
            blockSize2 = statFs.getBlockSize();
            totalBlocks2 = statFs.getBlockCount() * blockSize2;
            availableBlocks2 = statFs.getAvailableBlocks() * blockSize2;

            TotalInternalMemory = totalBlocks2;
            FreeInternalMemory = availableBlocks2;
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;

            long blockSize3, totalBlocks3, availableBlocks3;
            if (sdcard_Aval) {
                blockSize3 = sdstat.getBlockSize();
                totalBlocks3 = sdstat.getBlockCount();
                availableBlocks3 = sdstat.getAvailableBlocks();

            }

        } else {
            // API 18 and later use the long getters, which avoid int limits on large volumes.
            totalBlocks = stat.getBlockCountLong() * stat.getBlockSizeLong();
            blockCount = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();

            TotalOsMemory = totalBlocks;
            FreeOsMemory = blockCount;
            UsedOsMemory = TotalOsMemory - FreeOsMemory;

            long totalBlocks2, availableBlocks2;
            totalBlocks2 = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
            availableBlocks2 = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();

            TotalInternalMemory = totalBlocks2;
            FreeInternalMemory = availableBlocks2;
            // The same total-minus-free rule as the older branch, for the data partition.
            UsedInternalMemory = TotalInternalMemory - FreeInternalMemory;


            long blockSize3, totalBlocks3;
            if (sdcard_Aval) {
                totalBlocks3 = sdstat.getBlockCountLong();
                blockSize3 = sdstat.getBlockSizeLong();
                availableBlocks3 = sdstat.getBlockSizeLong() * sdstat.getAvailableBlocksLong();

            }

        }

    }

    /* Learn the size of a total file for all files */
    private static void Get_All_Data_Size(File directory) {
        // listFiles returns null for a path that is unreadable or not a directory, so such entries
        // are skipped rather than recursed into.
        File[] children = directory.listFiles();

        if (children != null) {
            for (File childs : children) {
                if (childs != null) {
                    // Directories are walked depth-first. A file is matched by the suffix of its
                    // absolute path, with case-sensitive endsWith, so a name ending in ".JPG" is
                    // not counted. The first matching category wins, and files that match none are
                    // ignored.
                    if (childs.isDirectory()) {
                        Get_All_Data_Size(childs);
                    } else {
                        //Get Image Size
                        if (childs.getAbsolutePath().endsWith(".jpg")
                                || childs.getAbsolutePath().endsWith(".png")
                                || childs.getAbsolutePath().endsWith(".jpeg")) {

                            // Only this file's length is kept in temp_img_size; the running total
                            // is Image_Size.
                            temp_img_size = childs.length();
                            Image_Size += temp_img_size;
                            temp_total_img += 1;
                        }

                        // Get Video Size
                        else if (childs.getAbsolutePath().endsWith(".mp4") || childs
                                .getAbsolutePath().endsWith(".3gp") || childs.getAbsolutePath()
                                .endsWith(".mkv") || childs.getAbsolutePath().endsWith(".avi")
                                || childs.getAbsolutePath().endsWith(".webm")) {

                            temp_video_size = childs.length();
                            Video_Size += temp_video_size;
                            temp_total_video += 1;
                        }

                        // Get Audio Size
                        else if (childs.getAbsolutePath().endsWith(".mp3") || childs
                                .getAbsolutePath().endsWith(".ogg") || childs.getAbsolutePath()
                                .endsWith(".wav") || childs.getAbsolutePath().endsWith(".m4a")
                                || childs.getAbsolutePath().endsWith(".mid") || childs
                                .getAbsolutePath().endsWith(".aac") || childs.getAbsolutePath()
                                .endsWith(".flac")) {

                            temp_audio_size = childs.length();
                            Audio_Size += temp_audio_size;
                            temp_total_audio += 1;
                        }

                        // Get Document size
                        else if (childs.getAbsolutePath().endsWith(".doc")
                                || childs.getAbsolutePath().endsWith(".odt")
                                || childs.getAbsolutePath().endsWith(".pdf")
                                || childs.getAbsolutePath().endsWith(".rtf")
                                || childs.getAbsolutePath().endsWith(".tex")
                                || childs.getAbsolutePath().endsWith(".txt")
                                || childs.getAbsolutePath().endsWith(".wks")
                                || childs.getAbsolutePath().endsWith(".wpd")
                                || childs.getAbsolutePath().endsWith(".jar")
                                || childs.getAbsolutePath().endsWith(".zip")) {

                            // Archives such as .zip and .jar are counted in the document totals
                            // together with text formats.
                            temp_doc_size = childs.length();
                            Document_Size += temp_doc_size;
                            temp_total_doc += 1;
                        }

                        // Get APK size
                        else if (childs.getAbsolutePath().endsWith(".apk")) {

                            temp_apk_size = childs.length();
                            Apk_Size += temp_apk_size;
                            temp_total_apk += 1;
                        }

                    }
                }
            }
        }
    }

    /**
     * Each call starts a new task. On current platforms execute() queues tasks on AsyncTask's
     * serial executor, so a second call waits until the first walk is done.
     */
    public static void Get_All_File_Count_N_Size() {
        new Get_ALL_FILE_SIZE().execute("");
    }

    /**
     * Being a static nested class, the task holds no reference to the activity and works entirely
     * through the static fields.
     */
    private static class Get_ALL_FILE_SIZE extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The counters and sizes start from zero in every walk, after any earlier walk has
            // ended, so each walk counts files afresh.
            temp_total_img = 0;
            temp_total_video = 0;
            temp_total_audio = 0;
            temp_total_doc = 0;
            temp_total_apk = 0;
            Image_Size = Video_Size = Audio_Size = Document_Size = Apk_Size = 0;
            numberOfNonSystemApps = 0;
            totalAppSize = 0;

            // This call takes the longest, since it visits every readable file under extStore.
            Get_All_Data_Size(extStore);

            // Uses the list captured in onCreate. An app counts as non-system when its FLAG_SYSTEM
            // bit is clear, the same test isSystemPackage makes in reverse.
            for (ApplicationInfo applicationInfo : appList) {
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    numberOfNonSystemApps++;
                }
            }
            // Blocks this background thread once per package while waiting for that package's size
            // callback.
            getPackageSizeInfo();
            // The result is always null; onPostExecute passes it on to super and otherwise ignores
            // it.
            return null;
        }

        /**
         * Runs on the main thread, so Set_Text may touch the views here.
         */
        @Override
        protected void onPostExecute(String s) {
            /*Calling Sizes Update Code*/
            Set_Text();

            super.onPostExecute(s);
        }
    }

    /**
     * Fills img_count, audio_count and video_count with the number of rows MediaStore holds for
     * external images, audio and video. If a query returns null, getCount throws, and the
     * exception is caught. The count for that query and any later ones then keep their earlier
     * values.
     */
    private void Get_All_Files_Count() {
        try {

            //For images
            final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
            // managedQuery returns a cursor whose lifecycle the activity manages; only its row
            // count is used.
            Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            img_count = imagecursor.getCount();

            //For Audio
            final String[] columns_audio = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID};
            Cursor audiocursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns_audio, null, null, null);
            audio_count = audiocursor.getCount();

            //For Video
            final String[] columns_video = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};
            Cursor videocursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns_video, null, null, null);
            video_count = videocursor.getCount();

        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the strings saved by the last Set_Text. On the first launch every key is missing, so
     * the defaults show as "(0)".
     */
    private void Set_Pref_Value() {
        String audio_count_value = share.getString("AUDIO_COUNT", "0");
        String audio_size_value = share.getString("AUDIO_SIZE", "0");
        String video_count_value = share.getString("VIDEO_COUNT", "0");
        String video_size_value = share.getString("VIDEO_SIZE", "0");
        String img_count_value = share.getString("PIC_COUNT", "0");
        String img_size_value = share.getString("PIC_SIZE", "0");
        String apk_count_value = share.getString("APK_COUNT", "0");
        String apk_size_value = share.getString("APK_SIZE", "0");
        String doc_count_value = share.getString("DOC_COUNT", "0");
        String doc_size_value = share.getString("DOC_SIZE", "0");
        String app_count_value = share.getString("APP_COUNT", "0");
        String app_size_value = share.getString("APP_SIZE", "0");

        category_music_size.setText("(" + audio_size_value + ")");
        category_video_size.setText("(" + video_size_value + ")");
        category_picture_size.setText("(" + img_size_value + ")");
    }

    /**
     * Media counts are taken from MediaStore, while the apk and document counts and every size
     * come from the file walk. The app count and size come from the package pass. All twelve
     * values are stored as display strings.
     */
    private static void Set_Text() {
        String video_count_value = String.valueOf(video_count);
        String audio_count_value = String.valueOf(audio_count);
        String img_count_value = String.valueOf(img_count);
        String apk_count_value = String.valueOf(temp_total_apk);
        String doc_count_value = String.valueOf(temp_total_doc);
        String app_count_value = String.valueOf(numberOfNonSystemApps);

        String audio_size_value = Size_Converter(Audio_Size);
        String video_size_value = Size_Converter(Video_Size);
        String img_size_value = Size_Converter(Image_Size);
        String apk_size_value = Size_Converter(Apk_Size);
        String doc_size_value = Size_Converter(Document_Size);
        String app_size_value = Size_Converter(totalAppSize);

        editor = share.edit();
        editor.putString("AUDIO_COUNT", audio_count_value);
        editor.putString("VIDEO_COUNT", video_count_value);
        editor.putString("PIC_COUNT", img_count_value);
        editor.putString("APK_COUNT", apk_count_value);
        editor.putString("DOC_COUNT", doc_count_value);
        editor.putString("APP_COUNT", app_count_value);
        editor.putString("AUDIO_SIZE", audio_size_value);
        editor.putString("VIDEO_SIZE", video_size_value);
        editor.putString("PIC_SIZE", img_size_value);
        editor.putString("APK_SIZE", apk_size_value);
        editor.putString("DOC_SIZE", doc_size_value);
        editor.putString("APP_SIZE", app_size_value);
        // commit writes synchronously on the main thread, so the values are on disk before the
        // labels change.
        editor.commit();

        category_music_size.setText("(" + audio_size_value + ")");
        category_video_size.setText("(" + video_size_value + ")");
        category_picture_size.setText("(" + img_size_value + ")");
    }

    public static String Size_Converter(long length) {
        // The guard keeps log10 away from zero and negative values, where it would give -Infinity
        // or NaN. Such lengths return a bare "0" with no unit.
        if (length > 0) {
            // digitGroups is the power of 1024 at or below the value. 1536 bytes gives 1 and
            // "1.5 KB"; 5368709120 gives 3 and "5 GB". The unit table stops at TB, so digitGroups
            // must stay at 4 or less, which holds below 1024^5 bytes.
            int digitGroups = (int) (Math.log10(length) / Math.log10(1024));
            DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");

            // The pattern keeps at most one decimal. For example, 1300000 bytes gives digitGroups
            // 2 and 1.2398, shown as "1.2 MB".
            return decimalFormat.format(length / Math.pow(1024, digitGroups)) + " " + ((new String[]{"B", "KB", "MB", "GB", "TB"})[digitGroups]);
        } else {
            return "0";
        }
    }

    /**
     * Integer division truncates to whole mebibytes, so 3500000 bytes gives 3 and anything under
     * 1048576 gives 0.
     */
    public long Size_Converter_MB(long usedspace) {
        long MB;

        MB = usedspace / 1048576L;

        return MB;
    }

    // Update Application Detail
    static List<ApplicationInfo> appList;
    static PackageManager packageManager;
    static int numberOfNonSystemApps = 0;
    static long totalAppSize = 0;
    /**
     * appSize and its parts are written by the stats observer's callback thread and read on the
     * task thread after the latch opens.
     */
    static long appSize = 0, appcodesize = 0, appdatasize = 0;

    /**
     * Calls PackageManager's getPackageSizeInfo(String, IPackageStatsObserver), which is not in
     * the public API, through reflection for each installed package. Each result's data size plus
     * code size is added to totalAppSize; a package with 40 MB of code and 10 MB of data adds 50
     * MB.
     */
    @SuppressLint("WrongConstant")
    private static void getPackageSizeInfo() {
        List<PackageInfo> packages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        for (PackageInfo packageInfo : packages) {
            String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();

            Drawable icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
            Method getPackageSizeInfo;
            // Each package starts from zero, and its size is added only once the observer, which
            // runs on another thread, has reported it.
            appSize = 0;
            final CountDownLatch sized = new CountDownLatch(1);

            try {
                // getMethod finds a public method by name and parameter types on the runtime
                // class. If it is absent, the NoSuchMethodException goes to the catch below.
                getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class);

                getPackageSizeInfo.invoke(packageManager, packageInfo.packageName,
                        new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                    throws RemoteException {

                                appdatasize = pStats.dataSize;
                                appcodesize = pStats.codeSize;

                                appSize = appdatasize + appcodesize;
                                sized.countDown();
                            }
                        }
                );
                // Waits until the callback counts down, so appSize holds this package's figure
                // before it is added. If the wait is interrupted, that exception also goes to the
                // catch.
                sized.await();
            } catch (Exception e) {
                // The second attempt repeats the same lookup and call with the same latch.
                try {
                    getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
                            IPackageStatsObserver.class);

                    getPackageSizeInfo.invoke(packageManager, packageInfo.packageName,
                            new IPackageStatsObserver.Stub() {
                                @Override
                                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                                        throws RemoteException {

                                    appdatasize = pStats.dataSize;
                                    appcodesize = pStats.codeSize;

                                    appSize = appdatasize + appcodesize;
                                    sized.countDown();
                                }
                            }
                    );
                    sized.await();
                } catch (Exception ee) {
                    // If neither attempt gets a size, appSize is still the 0 set above, so this
                    // package adds nothing to the total.
                    Log.d("eeeeeeeeeee", "error");
                    ee.printStackTrace();
                }
            }
            totalAppSize += appSize;
        }
    }

    /**
     * True when the FLAG_SYSTEM bit is set on the package's application info.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Returns the absolute path of the second app-specific external files directory when the
     * system reports one, or null otherwise. getExternalFilesDirs lists the primary volume first,
     * and its entries are null for volumes that are not available. Before KitKat no array is
     * fetched, so the result is null.
     */
    public String isRemovableSDCardAvailable() {
        File[] externalFilesDirs = null;
        String path = null;

        String secStore = System.getenv("SECONDARY_STORAGE");
        String Docomo = System.getenv("EXTERNAL_STORAGE_DOCOMO");
        String LG = System.getenv("EXTERNAL_SDCARD_STORAGE");
        String Samsung = System.getenv("EXTERNAL_SD_STORAGE");
        String Nexus = System.getenv("EXTERNAL_STORAGE");

        Map<Integer, String> map = new HashMap<>();
        map.put(0, secStore);
        map.put(1, Docomo);
        map.put(2, LG);
        map.put(3, Samsung);
        map.put(4, Nexus);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            externalFilesDirs = getExternalFilesDirs(null);
        }

        for (int i = 0, size = map.size(); i < size; i++) {
            if (externalFilesDirs != null) {
                if (externalFilesDirs.length > 1 && externalFilesDirs[1] != null) {
                    path = externalFilesDirs[1].getAbsolutePath();
                }
            }
        }
        return path;
    }

    /**
     * Refreshes the MediaStore counts each time the screen comes back; they reach preferences at
     * the next Set_Text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Get_All_Files_Count();
    }

    /**
     * Reports whether READ_EXTERNAL_STORAGE is granted to this app.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The system answers through onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_CODE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first result is read, matching the single permission that requestPermission
        // asks for.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean READ_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, which normally ends the activity already.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // Each handled item returns true to mark the click consumed, except privacy, which starts
        // its screen and then returns the default handler's result.
        switch (item.getItemId()) {
            case R.id.change_consent:
                Intent obj = new Intent(MainActivity.this, ChangeConsent_Activity.class);
                obj.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(obj);
                return true;

            case R.id.contact:
                Intent Email = new Intent(Intent.ACTION_SEND);
                // message/rfc822 is the MIME type that mail clients register for, so the chooser
                // mostly offers email apps.
                Email.setType("message/rfc822");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@storage-analyzer.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, "");
                Email.putExtra(Intent.EXTRA_TEXT, "");

                // If no app can handle the chooser, the ActivityNotFoundException is caught and
                // the tap does nothing.
                try {
                    startActivity(Intent.createChooser(Email, "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }
                return true;
            case R.id.share:
                // Sharing and rating both require a connected or connecting network; otherwise a
                // centred toast is shown instead.
                if (isOnline()) {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, "Hi! I'm using a Storage Analyzer Application. Check it out:" + "http://play.google.com/store/apps/details?id=" + context.getPackageName());
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.rate:
                if (isOnline()) {
                    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    view.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK lets the store page open in its own task, apart from this app's
                    // stack.
                    view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(view);
                } else {
                    Toast toast2 = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
                    toast2.show();
                }
                return true;
            case R.id.privacy:
                Intent privacy = new Intent(MainActivity.this, Privacy_Policy_activity.class);
                privacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacy);
                return super.onOptionsItemSelected(item);

            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Returns false when there is no active network; otherwise it returns whether that network is
     * connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

}
