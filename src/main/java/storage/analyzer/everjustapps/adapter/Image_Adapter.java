/*
 * Backs a grid of picture paths. Each cell shows a thumbnail loaded off the main thread, a check
 * box whose state is kept by position in a shared SparseBooleanArray, and a tap handler that opens
 * the file in a system viewer. Video_Adapter reuses all of this and overrides only showThumbnail
 * and viewType. Callers read the marked paths back through getCheckedItems.
 */
package storage.analyzer.everjustapps.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import storage.analyzer.everjustapps.R;
import storage.analyzer.everjustapps.oper.ImageLoadTask;

/**
 * Grid of picture paths, each cell with its picture and a check box.
 */
public class Image_Adapter extends BaseAdapter {
    final Context mContext;
    final ArrayList<String> mPaths;
    /**
     * Check marks are keyed by position, as in the list adapters.
     */
    final SparseBooleanArray mSparseBooleanArray = new SparseBooleanArray();
    /**
     * One listener serves every check box and learns which position changed from the box's Integer
     * tag, which getView sets.
     */
    final CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
        }
    };

    /**
     * Both tabs pass true as the last argument; nothing hangs on it.
     */
    public Image_Adapter(Context context, ArrayList<String> paths, boolean unused) {
        mContext = context;
        mPaths = paths;
    }

    /**
     * Returns the checked paths in list order.
     */
    public ArrayList<String> getCheckedItems() {
        ArrayList<String> checked = new ArrayList<>();
        for (int i = 0; i < mPaths.size(); i++) {
            // Positions never checked are absent from the array and read as false.
            if (mSparseBooleanArray.get(i)) {
                checked.add(mPaths.get(i));
            }
        }
        return checked;
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return mPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell keeps its old check box and listener, so the tag and check state are
            // reset below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, parent, false);
        }
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.selectCheckBox);
        // The tag must hold the new position before setChecked fires the shared listener.
        checkBox.setTag(position);
        // On a recycled box the still-attached listener may fire here, and it writes back the same
        // value that was just read.
        checkBox.setChecked(mSparseBooleanArray.get(position));
        checkBox.setOnCheckedChangeListener(mCheckedChangeListener);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.galleryImageView);
        showThumbnail(imageView, mPaths.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The path is looked up at tap time, using the position captured when the cell was
                // bound.
                intent.setDataAndType(Uri.fromFile(new File(mPaths.get(position))), viewType());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    void showThumbnail(ImageView imageView, String path) {
        // Clearing first keeps a recycled cell from showing its old picture while the new one
        // decodes.
        imageView.setImageDrawable(null);
        new ImageLoadTask(mContext, imageView).execute(path);
    }

    String viewType() {
        return "image/*";
    }
}
