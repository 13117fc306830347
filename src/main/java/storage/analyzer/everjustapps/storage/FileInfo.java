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

    private static void types(Type type, String... extensions) {
        for (String extension : extensions) {
            TYPES.put(extension, type);
        }
    }

    private final File file;

    public FileInfo(File file) {
        this.file = file;
    }

    public String getFileName() {
        return file.getName();
    }

    public String getFileTime() {
        return TimeUtils.getTime(file.lastModified());
    }

    /**
     * A folder's number of entries, or a file's size.
     */
    public String getFileSize() {
        if (file.isDirectory()) {
            String[] entries = file.list();
            return String.valueOf(entries == null ? 0 : entries.length);
        }
        return MainActivity.Size_Converter(file.length());
    }

    /**
     * A folder is FOLDER_FULL when it holds entries; a file's type comes from its extension.
     */
    public Type getFileType() {
        if (file.isDirectory()) {
            String[] entries = file.list();
            return entries == null || entries.length == 0 ? Type.FOLDER : Type.FOLDER_FULL;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        Type type = dot < 0 ? null : TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? Type.DEFAULT : type;
    }
}
