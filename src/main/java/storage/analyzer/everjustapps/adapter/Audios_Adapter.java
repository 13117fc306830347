package storage.analyzer.everjustapps.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import storage.analyzer.everjustapps.R;

public class Audios_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Object> mRecyclerViewItems;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
    private final Context mContext;
    private SparseBooleanArray mSparseBooleanArray;
    private DisplayImageOptions options;
    Typeface font_type;
     String audio_url;

    public Audios_Adapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        // Assigning a field declared further down is fine in Java. Field initializers such as
        // mCheckedChangeListener also run before this constructor body, whatever their place in
        // the class.
        packageManager = mContext.getPackageManager();


        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Returns, in list order, each item whose position has a true mark. SparseBooleanArray.get
     * gives false for positions never touched, so an untouched list yields an empty result.
     */
    public ArrayList<Object> getCheckedItems() {
        ArrayList<Object> mTempArry = new ArrayList<>();

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(mRecyclerViewItems.get(i));
            }
        }
        return mTempArry;
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CheckedChangeListener();
    PackageManager packageManager;

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        final Audio_Row audio_RowItem = (Audio_Row) mRecyclerViewItems.get(position);

        menuItemHolder.txt_title.setText(((Audio_Row) mRecyclerViewItems.get(position)).getTitle());


        // Tag first, then setChecked. The listener left on a recycled CheckBox may fire during
        // setChecked and stores the value under the tag's position, so the tag must already be
        // this row's.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the Audio_Row captured at bind time rather than looking up the position
                // again when tapped.
                audio_url = audio_RowItem.getPath();
                AudioPlay(audio_url);
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.audio_listview_item, parent, false);
        viewHolder = new MenuItemViewHolder(view);
        return viewHolder;
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CheckBox mCheckBox;
        TextView txt_title;

        RelativeLayout r_main;

        MenuItemViewHolder(View view) {
            super(view);
            imageView = (ImageView) itemView.findViewById(R.id.galleryImageView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.selectCheckBox);

            r_main = (RelativeLayout) itemView.findViewById(R.id.r_main);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
        }

    }

    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
        }
    }

    public void AudioPlay(String aud_url) {

        Intent intent = new Intent();
        intent.setAction( android.content.Intent.ACTION_VIEW);
         Uri uri1 = Uri.fromFile(new File(aud_url));
        intent.setDataAndType( uri1, "audio/*");
        mContext.startActivity(intent);
    }
}
