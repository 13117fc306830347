/*
 * Shows six file and app tabs in a swipeable pager, building each tab's fragment from its page
 * position and each title from the TITLES array. The page count is the length of TITLES, so the
 * array and the switch in getItem must keep the same order. After the adapter is set, the intent's
 * "pos" extra picks the starting page.
 */
package storage.analyzer.everjustapps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import storage.analyzer.everjustapps.tab.Tab_Apk;
import storage.analyzer.everjustapps.tab.Tab_App;
import storage.analyzer.everjustapps.tab.Tab_Document;
import storage.analyzer.everjustapps.tab.Tab_Image;
import storage.analyzer.everjustapps.tab.Tab_Music;
import storage.analyzer.everjustapps.tab.Tab_Video;

/**
 * The media, document, APK and app tabs. The "pos" extra names the tab to open on: 0 images (the
 * default), 1 videos, 2 music.
 */
public class All_View_Activity extends AppCompatActivity {

    /**
     * Titles are in page order, so adding or reordering one needs the matching change in getItem.
     */
    private static final int[] TITLES = {R.string.images, R.string.videos, R.string.music, R.string.documents,
            R.string.apks, R.string.apps};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_view);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // With this behaviour only the visible tab reaches the resumed state, and the others stay
        // started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Tab_Image();
                    case 1:
                        return new Tab_Video();
                    case 2:
                        return new Tab_Music();
                    case 3:
                        return new Tab_Document();
                    case 4:
                        return new Tab_Apk();
                    // Position 5 lands here, as would any index past it.
                    default:
                        return new Tab_App();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        // ViewPager clamps an out-of-range index, so a "pos" of 9 opens the last tab.
        pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
