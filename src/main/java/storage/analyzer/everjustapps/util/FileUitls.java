/*
 * Creates and deletes files and folders by path and reports the outcome as int codes. Each
 * two-argument overload joins root and child with a slash and delegates. The create methods return
 * -1 when the path exists, 1 when it is made and 0 on failure. deleteFile returns 0 on success and
 * -1 otherwise, removing directories depth first.
 */
package storage.analyzer.everjustapps.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

public class FileUitls {

    public static int createFile(String path) {
        File file = new File(path);
        if(file.exists()) {
            return -1;
        } else {
            try {
                return file.createNewFile()?1:0;
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException, such as a missing parent directory, is reported as 0, the same
                // as a refused creation.
                return 0;
            }
        }
    }

    public static int createFile(String rootPath, String filePath) {
        return createFile(rootPath + "/" + filePath);
    }

    public static int createFolder(String path) {
        File folder = new File(path);
        // mkdir makes only the last path element, so a missing parent gives 0.
        return folder.exists()?-1:(folder.mkdir()?1:0);
    }

    public static int createFolder(String rootPath, String folderPath) {
        return createFolder(rootPath + "/" + folderPath);
    }

    public static int deleteFile(String path) {
        File file = new File(path);
        int result;
        if(file.exists() && file.isFile() && file.canWrite()) {
            result = file.delete()?0:-1;
        } else if(file.exists() && file.isDirectory() && file.canRead()) {
            String[] files = file.list();
            if(files != null && files.length == 0) {
                result = file.delete()?0:-1;
            } else {
                if(files != null && files.length > 0) {
                    String filePath;
                    // deleteFile runs as the loop's update step, recursing into each child after
                    // its path is built. Child results are ignored, and the directory delete below
                    // succeeds only once all children are gone.
                    for(Iterator<String> iterator = Arrays.asList(files).iterator(); iterator.hasNext(); deleteFile(filePath)) {
                        String deleteFile = iterator.next();
                        filePath = path + "/" + deleteFile;
                    }

                    if(file.exists() && file.delete()) {
                        result = 0;
                        return result;
                    }
                }

                result = -1;
            }
        } else {
            result = file.exists() && !file.delete()?-1:-1;
        }

        return result;
    }

    public static int deleteFile(String rootPath, String filePath) {
        return deleteFile(rootPath + "/" + filePath);
    }


}
