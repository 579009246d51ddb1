/*
 * Mutable grouping of audio MediaInfo entries under a folder id and name, filled through setters.
 * With no constructor, audioList stays null and folderId 0 until set, so readers must handle a
 * null list.
 */
package ai.cyvato.dh_live.bean.audio;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import java.util.List;

public class AudioFolderInfo {
    private List<MediaInfo> audioList;
    private long folderId;
    private String folderName;

    public List<MediaInfo> getAudioList() {
        return audioList;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setAudioList(List<MediaInfo> audioList) {
        this.audioList = audioList;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
