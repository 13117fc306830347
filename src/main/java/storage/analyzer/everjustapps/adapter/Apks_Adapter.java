/*
 * Shows a list of file paths as checkable rows in a RecyclerView, each labelled by its file name.
 * Check marks are kept per adapter position in a SparseBooleanArray. The row CheckBoxes write
 * those marks through one shared listener, and getCheckedItems reads them back. Tapping a row
 * passes its path to Open_Doc, which hands the file to FileOpen.openFile with the adapter's
 * Context. Every list item must be a String path, since binding casts it.
 */
package storage.analyzer.everjustapps.adapter;

import android.content.Context;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import storage.analyzer.everjustapps.FileOpen;
import storage.analyzer.everjustapps.R;

public class Apks_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored by reference, so the caller and this adapter see the same items,
     * and getCheckedItems indexes into it by position.
     */
    private final List<Object> mRecyclerViewItems;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
    private final Context mContext;
    /**
     * Check state by adapter position; SparseBooleanArray.get returns false for a position never
     * stored, so unchecked is the default.
     */
    private SparseBooleanArray mSparseBooleanArray;
    String img_url;

    public Apks_Adapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Walks every position and keeps, in list order, each item whose mark is true; with nothing
     * checked the result is empty. Marks belong to positions, so after the list changes they apply
     * to whatever item now sits at that index.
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

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
        menuItemHolder.textView.setText(new File((String) mRecyclerViewItems.get(position)).getName());
        // The tag must be set before setChecked. A recycled CheckBox still carries the listener
        // from its last binding, so setChecked may fire it, and that listener writes to whichever
        // position the tag names.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File photoFile = new File((String) mRecyclerViewItems.get(position));
                    img_url = photoFile.getPath();
                    Open_Doc(img_url);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_row_apks, parent, false);
        viewHolder = new MenuItemViewHolder(view);
        return viewHolder;
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CheckBox mCheckBox;
        RelativeLayout r1;
        TextView textView;

        MenuItemViewHolder(View view) {
            super(view);
            imageView = (ImageView) itemView.findViewById(R.id.mywork_row_image);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.selectCheckBox);
            r1 = (RelativeLayout) itemView.findViewById(R.id.r1);
            textView = (TextView) itemView.findViewById(R.id.txt);

        }

    }


    class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
        }
    }


    public void Open_Doc(String img_url) throws IOException {
        File file = new File(img_url);
        FileOpen.openFile(mContext, file);
    }


}
