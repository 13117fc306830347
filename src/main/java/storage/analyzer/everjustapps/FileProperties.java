/*
 * Immutable record of a file's name, absolute path and byte length, taken at walk time and not
 * updated if the file later changes.
 */
package storage.analyzer.everjustapps;

/**
 * One file of the big-files list.
 */
public class FileProperties {
    private final String fileName, filepath;
    private final long fileSize;

    public FileProperties(String fileName, String filepath, long fileSize) {
        this.fileName = fileName;
        this.filepath = filepath;
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilepath() {
        return filepath;
    }

    public long getFileSize() {
        return fileSize;
    }
}
