/*
 * Renders a list of files with their name, whole-megabyte size and a bar scaled against the first
 * item's size, and lets a tap delete the file or show its folder. A tap opens a dialog whose
 * Delete choice leads to a second confirmation. Only after Yes is the file deleted and, on
 * success, removed from the adapter. The folder choice tries a folder viewer, then a content
 * picker, then openFolder. The bar scaling takes item 0 as the largest, so the list is expected
 * sorted by size, largest first.
 */
package storage.analyzer.everjustapps.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.List;

import storage.analyzer.everjustapps.FileProperties;
import storage.analyzer.everjustapps.R;

public class TopFileListAdapter extends ArrayAdapter<FileProperties> {


    Context mycontext;

    public TopFileListAdapter(Context context, List<FileProperties> myFiles) {
        // Resource id 0 is passed because getView inflates its own layout and never uses
        // ArrayAdapter's default view.
        super(context, 0, myFiles);
        mycontext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        final FileProperties myFileProperty = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.top_biggest_file_list_item, parent, false);
        }


        // Set on every call, replacing the listener left by the row's previous item, so the dialog
        // always refers to the item bound now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new AlertDialog.Builder(mycontext)
                        .setTitle("Delete !")
                        .setMessage("Are you sure you want to delete this file ?\nNote: Deleting some files might make some Apps not working, do this if you know what you are doing.")
                        .setPositiveButton("Delete", new ConfirmDeleteListener())
                        .setNegativeButton("Cancel", new CancelListener())
                        .setNeutralButton("Open file location", new OpenLocationListener())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

            class ConfirmDeleteListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int whichButton) {

                    new AlertDialog.Builder(mycontext)
                            .setTitle("Confirm Delete !")
                            .setMessage("Are you sure you want to delete this file ?\nClick Yes to Delete.")
                            .setPositiveButton("Yes", new YesListener())
                            .setNegativeButton("No", new NoListener())
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }

                class YesListener implements DialogInterface.OnClickListener {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        File file = new File(myFileProperty.getFilepath());
                        // File.delete reports failure by returning false rather than throwing. A
                        // deleted file leaves the list.
                        if (file.delete()) {
                            // ArrayAdapter.remove drops the item and, with default settings, tells
                            // the list to redraw.
                            remove(myFileProperty);
                            Toast toast = Toast.makeText(mycontext, "File deleted !",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else
                        {
                            Toast toast = Toast.makeText(mycontext,
                                    "Cannot delete this file !", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                    }
                }

                /**
                 * Empty handlers are enough for No and Cancel, since an AlertDialog button
                 * dismisses the dialog after its listener returns.
                 */
                class NoListener implements DialogInterface.OnClickListener {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }

            }


            class CancelListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            }

            class OpenLocationListener implements DialogInterface.OnClickListener {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The absolute path makes getParent return the containing folder even when the
                    // stored path is relative.
                    File file = new File(new File(myFileProperty.getFilepath()).getAbsolutePath());
                    String dir = file.getParent();

                    Log.e("", "dirrr: " + dir + " filedir: " + file.getParentFile());
                    // dir is a bare path with no scheme. resolveActivityInfo checks that some
                    // activity accepts it with the folder type before starting, so with no handler
                    // the code moves on instead of throwing.
                    Uri selectedUri = Uri.parse(dir);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                   String mimetype = "resource/folder";
                    i.setDataAndType(selectedUri, mimetype);
                    if (i.resolveActivityInfo(getContext().getPackageManager(), 0) != null) {
                        getContext().startActivity(i);
                        return;
                    }


                    // Without a folder viewer, a file picker opens on the folder, and without a
                    // picker, openFolder tries a viewer of any application type.
                    Intent i2 = new Intent(Intent.ACTION_GET_CONTENT);
                    Uri selectedUri2 = Uri.parse(dir);
                    i2.addCategory(Intent.CATEGORY_OPENABLE);
                    i2.setDataAndType(selectedUri2, "*/*");
                    if (i2.resolveActivityInfo(getContext().getPackageManager(), 0) != null) {
                        getContext().startActivity(i2);
                    } else {
                        openFolder(dir);
                    }


                }
            }
        });


        // Lookup view for data population
        TextView tvFileSize = (TextView) convertView.findViewById(R.id.tvFileSize);
        ProgressBar pbFileSize = (ProgressBar) convertView.findViewById(R.id.progressBar);

        TextView tvFileName = (TextView) convertView.findViewById(R.id.tvFileName);
        // Populate the data into the template view using the data object
        tvFileName.setText(myFileProperty.getFileName());
        /** convert bytes into file size */
        long FileSize = myFileProperty.getFileSize();
        // Integer division truncates to whole megabytes: 5,500,000 bytes shows as "5 MB", and
        // anything under 1,048,576 bytes as "0 MB".
        tvFileSize.setText(String.valueOf((FileSize / 1048576) + " MB"));

        // The largest size in megabytes, taken from item 0; if that item is under 1 MB this is 0.
        float maxvalue = getItem(0).getFileSize() / 1048576;
        // Percent of item 0, used only for the log below: 200 MB against 800 MB gives 200*100/800
        // = 25.
        int progressvalue = Math.round(FileSize / 1048576 * 100 / maxvalue);
        // Max and progress are both whole megabytes, so the same 200 of 800 fills a quarter of the
        // bar.
        pbFileSize.setMax(Math.round((float) (getItem(0).getFileSize() / 1048576)));
        pbFileSize.setProgress(Math.round((float) (FileSize / 1048576)));
        Log.e("", "progressss: " + progressvalue);
        return convertView;
    }


    public void openFolder(String dir) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String mimetype = "application/*";
        String path = "file://" + dir;
        i.setDataAndType(Uri.parse(path), mimetype);
        getContext().startActivity(i);
    }


    /**
     * Blends from green to red by share of maxpercent. Red is percent*255/maxpercent and green is
     * the remainder, each masked to one byte, with alpha left at 0. For 25 of 100, red is 63 and
     * green 191, giving 0x003FBF00. maxpercent must not be 0, or the division throws.
     */
    private int redtogreen(int percent, int maxpercent) {
        int returncolor = 0x00000000;
        int redcolorpercent = (percent * 255 / maxpercent) & 0xff;
        returncolor = returncolor | (redcolorpercent << 16);
        int greencolorpercent = ((maxpercent - percent) * 255 / maxpercent) & 0xff;
        returncolor = returncolor | (greencolorpercent << 8);
        return returncolor;
    }
}
