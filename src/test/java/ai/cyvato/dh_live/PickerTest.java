package ai.cyvato.dh_live;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity;
import ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity;
import app.cache.ClickThrottle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * The device media store, standing in for the system's `media` provider: rows of audio, video
     * and images under the columns the loaders read, and the files behind them for thumbnails and
     * players.
     */
    public static class MediaStoreProvider extends ContentProvider {
        static final String[] COLUMNS = {"_id", "_data", "_display_name", "date_added", "width", "height",
                "_size", "duration", "album", "album_id", "mime_type", "date_modified"};
        static final List<Object[]> audio = new ArrayList<>();
        static final List<Object[]> video = new ArrayList<>();
        static final List<Object[]> images = new ArrayList<>();
        static File clip;
        static File picture;

        /** Two albums of audio (a 30 s and a 90 s clip, and a 5 s clip), two videos and one image. */
        static void seed() throws IOException {
            audio.clear();
            video.clear();
            images.clear();
            clip = File.createTempFile("clip", ".mp4");
            Files.write(clip.toPath(), Files.readAllBytes(new File("stubs/server/backend/clip.mp4").toPath()));
            picture = File.createTempFile("picture", ".png");
            Files.write(picture.toPath(), Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/icon_back.png").toPath()));
            audio.add(row(1, "/music/a.mp3", "a.mp3", 30_000, "Album A", 5, "audio/mpeg"));
            audio.add(row(2, "/music/b.mp3", "b.mp3", 90_000, "Album A", 5, "audio/mpeg"));
            audio.add(row(3, "/music/c.mp3", "c.mp3", 5_000, "Album C", 7, "audio/mpeg"));
            video.add(row(11, clip.getPath(), "clip.mp4", 2_000, null, 0, "video/mp4"));
            video.add(row(12, clip.getPath(), "clip2.mp4", 2_000, null, 0, "video/mp4"));
            images.add(row(21, picture.getPath(), "picture.png", 0, null, 0, "image/png"));
        }

        static Object[] row(long id, String path, String name, long duration, String album, long albumId, String mime) {
            return new Object[]{id, path, name, 1_700_000_000L + id, 64, 64, 4096L, duration, album, albumId, mime, 1_700_000_000L + id};
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        private static List<Object[]> table(Uri uri) {
            List<String> s = uri.getPathSegments();
            return s.contains("audio") ? audio : s.contains("video") ? video : images;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            String last = uri.getLastPathSegment();
            for (Object[] r : table(uri)) {
                if ("media".equals(last) || String.valueOf(r[0]).equals(last)) cursor.addRow(r);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String path = null;
            for (Object[] r : table(uri)) {
                if (String.valueOf(r[0]).equals(uri.getLastPathSegment())) path = (String) r[1];
            }
            if (path == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return uri.getPathSegments().contains("images") ? "image/png" : "video/mp4";
        }

        /** A new image row (as the gallery keeps a saved picture), its file empty until written. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<Object[]> rows = table(uri);
            long id = 100 + rows.size();
            Uri item = uri.buildUpon().appendPath(String.valueOf(id)).build();
            try {
                File file = File.createTempFile("saved", ".png");
                rows.add(row(id, file.getPath(), values.getAsString("_display_name"), 0, null, 0,
                        values.getAsString("mime_type")));
                // writes go to the file (Robolectric on Java 17 can't close a writable descriptor)
                shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                    try {
                        return new java.io.FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                });
            } catch (IOException e) {
                return null;
            }
            return item;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        TestBackend.fresh();
        MediaStoreProvider.seed();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        LiveApp.instance.mediaInfos = new ArrayList<>();
    }

    static void click(View view) {
        ClickThrottle.lastClickTime = 0;
        view.performClick();
    }

    /** Waits until the list has laid out the given number of rows. */
    static RecyclerView rows(Activity activity, RecyclerView rv, int count) {
        TestBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                && rv.getChildCount() == count);
        return rv;
    }

    static ActivityController<AudioSelectActivity> audioPicker(long maxDuration) {
        Intent intent = new Intent(LiveApp.instance, AudioSelectActivity.class);
        if (maxDuration > 0) {
            intent.putExtra("key_limit_max_file_size", 50 * 1024 * 1024L);
            intent.putExtra("key_limit_max_duration", maxDuration);
        }
        return Robolectric.buildActivity(AudioSelectActivity.class, intent).setup();
    }

    /** Opens the folder at the given row and waits for its clips. */
    static RecyclerView openFolder(AudioSelectActivity a, int row, int clips) {
        RecyclerView folders = rows(a, a.findViewById(R.id.rv_folder_list), 3);
        click(folders.getChildAt(row));
        return rows(a, a.findViewById(R.id.rv_audio_list), clips);
    }

    // ---------------------------------------------------------------- 5. pickers

    @Test
    public void audioPickerListsFoldersAndHandsTheChoiceBack() {
        ActivityController<AudioSelectActivity> c = audioPicker(60_000);
        AudioSelectActivity a = c.get();
        RecyclerView folders = rows(a, a.findViewById(R.id.rv_folder_list), 3);
        assertEquals("all audio", ((TextView) folders.getChildAt(0).findViewById(R.id.text_folder_name)).getText().toString());
        assertEquals("2个音频", ((TextView) folders.getChildAt(1).findViewById(R.id.text_file_count)).getText().toString());

        RecyclerView clips = openFolder(a, 1, 2);
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Album A", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // the 90 s clip is over the one-minute limit
        click(clips.getChildAt(1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("选择的音频时长不能超过"));
        click(clips.getChildAt(0));
        assertEquals("完成(1)", ((TextView) a.findViewById(R.id.btn_complete)).getText().toString());

        click(a.findViewById(R.id.btn_complete));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertEquals(1, LiveApp.instance.mediaInfos.size());
        assertEquals("a.mp3", LiveApp.instance.mediaInfos.get(0).getName());
    }

    @Test
    public void audioSelectAllChecksTheLimitOnlyWhenOneIsGiven() {
        // no limit (as LiveActivity launches it): every clip of the album is taken
        AudioSelectActivity free = audioPicker(0).get();
        openFolder(free, 1, 2);
        click(free.findViewById(R.id.btn_select_all));
        assertEquals(2, free.selectedAudios.size());
        click(free.findViewById(R.id.btn_select_all));
        assertEquals(0, free.selectedAudios.size());

        // a one-minute limit: the 90 s clip refuses the whole select-all
        AudioSelectActivity limited = audioPicker(60_000).get();
        openFolder(limited, 1, 2);
        click(limited.findViewById(R.id.btn_select_all));
        assertEquals(0, limited.selectedAudios.size());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("选择的音频时长不能超过"));
        // back leaves the album for the folder list
        click(limited.findViewById(R.id.iv_back));
        assertEquals(View.VISIBLE, limited.findViewById(R.id.rv_folder_list).getVisibility());
        assertFalse(limited.isFinishing());
    }

    @Test
    public void mediaPickerGridsStripAndDone() {
        Intent intent = new Intent(LiveApp.instance, MediaSelectActivity.class).putExtra("mediaType", 2);
        MediaSelectActivity a = Robolectric.buildActivity(MediaSelectActivity.class, intent).setup().get();
        ViewPager2 pager = a.findViewById(R.id.pager_media);
        TestBackend.await(() -> page(a, 0) != null);
        RecyclerView videos = rows(a, page(a, 0), 2);
        click(videos.getChildAt(0).findViewById(R.id.image_check));
        RecyclerView strip = rows(a, a.findViewById(R.id.rv_media_list), 1);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("完成(1)", ((TextView) a.findViewById(R.id.btn_complete)).getText().toString());

        click(a.findViewById(R.id.rl_tab_image));
        TestBackend.await(() -> pager.getCurrentItem() == 1 && page(a, 1) != null);
        RecyclerView images = rows(a, page(a, 1), 1);
        click(images.getChildAt(0).findViewById(R.id.image_check));
        rows(a, strip, 2);
        // a tap on a strip thumb drops it again
        click(strip.getChildAt(0));
        rows(a, strip, 1);

        click(a.findViewById(R.id.btn_complete));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, LiveApp.instance.mediaInfos.size());
        MediaInfo picked = LiveApp.instance.mediaInfos.get(0);
        assertEquals(MediaInfo.MediaType.IMAGE, picked.getType());
        assertEquals("content://media/external/images/media/21", picked.getUri().toString());
    }

    /** The grid of the pager's page: 0 videos, 1 images. */
    static RecyclerView page(MediaSelectActivity a, int position) {
        RecyclerView pages = (RecyclerView) ((ViewPager2) a.findViewById(R.id.pager_media)).getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(position);
        return page == null ? null : page.itemView.findViewById(R.id.media_rv);
    }
}
