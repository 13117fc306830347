/*
 * Holds one audio entry, made of an id, a file path and a title, which Audios_Adapter reads and
 * the setters can change.
 */
package storage.analyzer.everjustapps.adapter;

public class Audio_Row {

    private String path, title;
    private long imageId;

    public Audio_Row(long imageId, String path, String title) {
        super();
        this.imageId = imageId;
        this.path = path;
        this.title = title;


    }


    public String getPath() {
        return path;
    }

    public long getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Takes an int, which widens to the long field, so ids beyond int range can only come through
     * the constructor.
     */
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
