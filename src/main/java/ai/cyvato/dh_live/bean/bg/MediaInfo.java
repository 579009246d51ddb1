/*
 * Describes one image, video or audio item from the device, keeping its MediaStore id, file path,
 * size, dimensions and timing, plus a selection flag for pickers. The public constructor derives a
 * content URI string from type and id, and getUri parses it back. copy rebuilds through that
 * constructor, so the URI is recomputed. Equality and hashing use only id and type, so two entries
 * for the same store row match even if path or selection differ.
 */
package ai.cyvato.dh_live.bean.bg;

import android.net.Uri;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.Objects;

public class MediaInfo implements Serializable {

    public static enum MediaType {
        IMAGE, VIDEO,AUDIO
    }

    public MediaType type;
    public long id;
    public String name;
    public String path;
    private String networkUrl;
    /**
     * Content URI string built in the constructor, or the raw path when type matches none of the
     * three kinds, including null.
     */
    public String uriString;
    public int width;
    public int height;
    public long duration;
    public long size;
    public long dateAdded;

    /**
     * Not part of equals or hashCode, and copy does not carry it over, so a copy always starts
     * unselected.
     */
    private boolean select;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Goes through the public constructor so uriString is rebuilt from type and id, then restores
     * duration and networkUrl, which that constructor does not take.
     */
    public MediaInfo copy() {
        MediaInfo mediaInfo = new MediaInfo(type, id, name, path, width, height, size, dateAdded);
        mediaInfo.setDuration(duration);
        mediaInfo.setNetworkUrl(networkUrl);
        return mediaInfo;
    }

    public MediaInfo(MediaType type, long id, String name, String path, int width, int height, long size, long dateAdded) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.path = path;
        this.width = width;
        this.height = height;
        this.size = size;
        this.dateAdded = dateAdded;
        // Example: an IMAGE with id 42 gets the images external content URI with the segment "42"
        // appended.
        if (type == MediaType.IMAGE) {
            uriString = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)).toString();
        } else if (type == MediaType.VIDEO) {
            uriString = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)).toString();
        } else if(type==MediaType.AUDIO){
            uriString = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,String.valueOf(id)).toString();
        }else {
            uriString = path;
        }
    }

    private MediaInfo(MediaType type, String uriString) {
        this.type = type;
        this.uriString = uriString;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Takes everything from the last dot of path, so "/x/clip.final.mp4" yields ".mp4". With no
     * path or no dot it falls back by type, and AUDIO and a null type both give ".wav".
     */
    public String getSuffix() {
        if (path != null && path.contains(".")) {
            return path.substring(path.lastIndexOf("."));
        } else {
            if (type == MediaType.IMAGE) {
                return ".jpg";
            } else if (type == MediaType.VIDEO) {
                return ".mp4";
            } else {
                return ".wav";
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public MediaType getType() {
        return type;
    }

    public long getId() {
        return id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Uri getUri() {
        return Uri.parse(uriString);
    }

    public String getNetworkUrl() {
        return networkUrl;
    }

    public void setNetworkUrl(String networkUrl) {
        this.networkUrl = networkUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaInfo mediaInfo = (MediaInfo) o;
        // Only id and type decide equality; name, path, size and select are ignored, matching
        // hashCode below.
        return id == mediaInfo.id && type == mediaInfo.type ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type);
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "id=" + id +
                ", type=" + type +
                ", duration=" + duration +
                ", select=" + select +
                '}';
    }
}
