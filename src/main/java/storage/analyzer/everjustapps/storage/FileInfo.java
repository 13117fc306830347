/*
 * Describes one file manager entry as display strings plus an icon Type, all fixed when the object
 * is built. The static TYPES table maps lowercased extensions to types, and anything not in it, or
 * without a dot, is DEFAULT. Folders use their entry count as the size text instead of a byte
 * size.
 */
package storage.analyzer.everjustapps.storage;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import storage.analyzer.everjustapps.MainActivity;
import storage.analyzer.everjustapps.util.TimeUtils;

/**
 * One entry of the folder that the file manager shows.
 */
public class FileInfo {

    public enum Type {
        FOLDER, FOLDER_FULL, DEFAULT, IMAGE, MUSIC, VIDEO, CONFIG, APK, JAR, ZIP, TAR, TEXT, HTML, XML, PDF, WORD, EXCEL, PPT
    }

    private static final Map<String, Type> TYPES = new HashMap<>();

    static {
        types(Type.IMAGE, "jpg", "png", "jpeg");
        types(Type.VIDEO, "mp4", "3gp", "mkv", "avi", "webm");
        types(Type.MUSIC, "mp3", "ogg", "wav", "m4a", "mid", "aac", "flac");
        types(Type.CONFIG, "conf", "cfg", "ini", "prop");
        types(Type.APK, "apk");
        types(Type.JAR, "jar");
        types(Type.ZIP, "zip", "rar", "7z");
        types(Type.TAR, "tar", "gz", "tgz");
        types(Type.TEXT, "txt", "log");
        types(Type.HTML, "html", "htm");
        types(Type.XML, "xml");
        types(Type.PDF, "pdf");
        types(Type.WORD, "doc", "docx");
        types(Type.EXCEL, "xls", "xlsx");
        types(Type.PPT, "ppt", "pptx");
    }

    /**
     * A later put for the same extension would replace an earlier one, but each extension appears
     * only once in the table above.
     */
    private static void types(Type type, String... extensions) {
        for (String extension : extensions) {
            TYPES.put(extension, type);
        }
    }

    private final String fileName, fileTime, fileSize;
    private final Type fileType;

    /**
     * Takes the entry as it is at listing time: a folder is FOLDER_FULL when it holds entries and
     * shows their number as its size; a file's type comes from its extension.
     */
    public FileInfo(File file) {
        fileName = file.getName();
        // TimeUtils turns the modification time into display text once, so later edits to the file
        // are not reflected.
        fileTime = TimeUtils.getTime(file.lastModified());
        if (file.isDirectory()) {
            String[] entries = file.list();
            // list returns null when the folder cannot be read, which counts as empty and gives
            // FOLDER.
            int count = entries == null ? 0 : entries.length;
            fileSize = String.valueOf(count);
            fileType = count == 0 ? Type.FOLDER : Type.FOLDER_FULL;
        } else {
            fileSize = MainActivity.Size_Converter(file.length());
            int dot = fileName.lastIndexOf('.');
            // Only the last extension counts: "Photo.JPG" gives IMAGE, "backup.tar.gz" gives TAR
            // through "gz", and "Makefile" gives DEFAULT.
            Type type = dot < 0 ? null : TYPES.get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
            fileType = type == null ? Type.DEFAULT : type;
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public Type getFileType() {
        return fileType;
    }
}
