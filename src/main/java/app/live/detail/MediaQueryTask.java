/*
 * Background job that reads videos or images from the shared media store, newest first. It turns
 * each row with a positive size into a MediaInfo and hands the list to MediaResultPoster on the
 * grid's UI thread. The fragment and media type are fixed at construction. The fragment's activity
 * supplies the content resolver, and its recycler view carries the post.
 */
package app.live.detail;

import ai.cyvato.dh_live.bean.bg.MediaInfo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class MediaQueryTask implements Runnable {

    public final MediaPickerFragment fragment;
    public final int mediaType;

    public MediaQueryTask(MediaPickerFragment fragment, int mediaType) {
        this.fragment = fragment;
        this.mediaType = mediaType;
    }
    @Override
    public final void run() {
        MediaPickerFragment fragment = this.fragment;
        int mediaType = this.mediaType;
        List<MediaInfo> data = queryMedias(fragment.activity, mediaType);
        ViewGroup mediaRecycler = fragment.mediaRecycler;
        // With no recycler view the results are dropped; post runs the poster on the view's UI
        // thread.
        if (mediaRecycler != null) {
            mediaRecycler.post(new MediaResultPoster(fragment, data));
        }
    }


    // A media type of 0 queries videos, any other value queries images.
    private static List<MediaInfo> queryMedias(Context context, int mediaType) {
        MediaInfo item;
        List<MediaInfo> data = new ArrayList<>();
        try {
            Uri collection =  (mediaType == 0) ?
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI :
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Sorting by date added, descending, puts the newest items first; try-with-resources
            // closes the cursor even when a row read throws.
            try (Cursor cursor = context.getContentResolver().query(collection,
                    null,
                    null,
                    null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " DESC"
            )) {
                if (cursor != null) {
                    // Column indexes are looked up once per query rather than once per row.
                    int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int mediaIdIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    int nameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    int timeIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
                    int widthIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
                    int heightIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);
                    int sizeIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                    // Stays 0 for images, whose rows never read a duration.
                    int durationIndex = 0;
                    if(mediaType == 0) {
                        durationIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                    }
                    while (cursor.moveToNext()) {
                        long mediaId = cursor.getLong(mediaIdIndex);
                        String path = cursor.getString(dataIndex);
                        String name = cursor.getString(nameIndex);
                        long dateAdded = cursor.getLong(timeIndex);
                        int width = cursor.getInt(widthIndex);
                        int height = cursor.getInt(heightIndex);
                        long size = cursor.getLong(sizeIndex);
                        long duration = 0;
                        if(mediaType == 0) {
                            duration = cursor.getLong(durationIndex);
                        }
                        // Rows with a size of 0 or less are skipped. For example, sizes 2048, 0
                        // and 512 yield two items, and images keep a duration of 0.
                        if(size > 0) {
                            item = new MediaInfo(mediaType == 0 ? MediaInfo.MediaType.VIDEO : MediaInfo.MediaType.IMAGE, mediaId,name,path,width,height,size,dateAdded);
                            item.setDuration(duration);
                            data.add(item);
                        }
                    }
                }
            }
        } catch ( Exception e) {
            // Any failure is logged, and the items collected before it are still returned, so
            // callers get a possibly partial but non-null list.
            Log.e("123", "media query error: "+e.getMessage());
        }
        return data;
    }
}
