/*
 * Tracks the folder the file manager is in and its sorted listing. The navigation methods change
 * only the path string, so populateList must be called afterwards to fill getDataSource for the
 * new folder.
 */
package storage.analyzer.everjustapps.oper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import storage.analyzer.everjustapps.storage.FileInfo;

/**
 * The file manager's current folder and its listing.
 */
public class FileOper {

    /**
     * The entries marked in multi-select mode.
     */
    public List<FileInfo> mMultiSelectData = new ArrayList<>();

    private String mCurrentDir;
    private List<FileInfo> mDataSource = new ArrayList<>();

    public FileOper(String rootPath) {
        mCurrentDir = rootPath;
    }

    /**
     * Lists the current folder, sorted by name. Called off the main thread.
     */
    public void populateList() {
        List<FileInfo> list = new ArrayList<>();
        File[] files = new File(mCurrentDir).listFiles();
        if (files != null) {
            // Names are compared case-insensitively with folders and files mixed, so "b.txt", "A"
            // and "c" list as A, b.txt, c.
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                list.add(new FileInfo(file));
            }
        }
        // The list is built whole and swapped in at the end, so getDataSource returns the previous
        // listing until the new one is complete.
        mDataSource = list;
    }

    public List<FileInfo> getDataSource() {
        return mDataSource;
    }

    public String getCurrentDir() {
        return mCurrentDir;
    }

    /**
     * Enters the child folder name of the current folder. The file manager passes false as the
     * second argument, and nothing hangs on it.
     */
    public void setNextDir(String name, boolean unused) {
        // The path is joined as text, so "/sdcard" and "Music" give "/sdcard/Music"; nothing
        // checks that the folder exists.
        mCurrentDir = mCurrentDir + "/" + name;
    }

    public void toPreviousDir(String currentPath) {
        mCurrentDir = new File(currentPath).getParent();
    }
}
