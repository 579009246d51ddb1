/*
 * Robolectric tests for the audio and media pickers, the video and image previews and the
 * background manager, all reading a media ContentProvider registered under the "media" authority.
 * setUp fills the provider's static rows and temporary files first and only then builds the
 * provider, because its onCreate registers a file-backed input stream for each video and image row
 * that exists at that moment. Pickers hand their choice back through LiveApp.instance.mediaInfos,
 * which setUp empties before each test. Shared helpers tap views with the click throttle reset,
 * wait for lists to lay out a given number of rows, find the ViewPager2 page grids and synthesize
 * pinch and long-press-drag touch sequences.
 */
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ai.cyvato.dh_live.bean.bg.MediaInfo;
import ai.cyvato.dh_live.ui.activity.common.AudioSelectActivity;
import ai.cyvato.dh_live.ui.activity.common.ImagePreviewActivity;
import ai.cyvato.dh_live.ui.activity.common.MediaSelectActivity;
import ai.cyvato.dh_live.ui.activity.common.VideoPreviewActivity;
import ai.cyvato.dh_live.ui.activity.live.BackgroundManagerActivity;
import app.cache.ACache;
import app.cache.ClickThrottle;
import app.live.dialog.BackgroundNameDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
        /**
         * Column order must match the positions row() fills: index 0 is _id, 1 is _data (the file
         * path), 2 the display name, through 11 for date_modified; query returns every row under
         * all of these names.
         */
        static final String[] COLUMNS = {"_id", "_data", "_display_name", "date_added", "width", "height",
                "_size", "duration", "album", "album_id", "mime_type", "date_modified"};
        /**
         * The three tables are static, so seed() and the provider instance Robolectric builds
         * share the same lists; insert() appends to them during a test.
         */
        static final List<Object[]> audio = new ArrayList<>();
        static final List<Object[]> video = new ArrayList<>();
        static final List<Object[]> images = new ArrayList<>();
        static File clip;
        static File picture;

        /** Two albums of audio (a 30 s and a 90 s clip, and a 5 s clip), two videos and one image. */
        static void seed() throws IOException {
            // The lists outlive a single test, so they are emptied before reseeding; without this,
            // rows would pile up across tests and the folder and grid counts the tests wait for
            // would be wrong.
            audio.clear();
            video.clear();
            images.clear();
            clip = File.createTempFile("clip", ".mp4");
            // The relative paths resolve against the working directory of the test run; both video
            // rows later point at this one copied file.
            Files.write(clip.toPath(), Files.readAllBytes(new File("stubs/server/backend/clip.mp4").toPath()));
            picture = File.createTempFile("picture", ".png");
            Files.write(picture.toPath(), Files.readAllBytes(new File("src/main/res/mipmap-xxhdpi/icon_back.png").toPath()));
            // Ids 1 and 2 share album id 5, so "Album A" holds two clips and album 7 holds one;
            // with the all-audio entry the folder list has the three rows the tests wait for.
            // Durations are in milliseconds.
            audio.add(row(1, "/music/a.mp3", "a.mp3", 30_000, "Album A", 5, "audio/mpeg"));
            audio.add(row(2, "/music/b.mp3", "b.mp3", 90_000, "Album A", 5, "audio/mpeg"));
            audio.add(row(3, "/music/c.mp3", "c.mp3", 5_000, "Album C", 7, "audio/mpeg"));
            // Video and image rows carry real file paths so thumbnails and the player can read
            // them; audio paths such as /music/a.mp3 have no file behind them.
            video.add(row(11, clip.getPath(), "clip.mp4", 2_000, null, 0, "video/mp4"));
            video.add(row(12, clip.getPath(), "clip2.mp4", 2_000, null, 0, "video/mp4"));
            images.add(row(21, picture.getPath(), "picture.png", 0, null, 0, "image/png"));
        }

        static Object[] row(long id, String path, String name, long duration, String album, long albumId, String mime) {
            // Timestamps are offset by the id so each row is distinct and later ids are newer,
            // e.g. id 21 gives 1_700_000_021 for both date_added and date_modified; width, height
            // and size are fixed at 64, 64 and 4096.
            return new Object[]{id, path, name, 1_700_000_000L + id, 64, 64, 4096L, duration, album, albumId, mime, 1_700_000_000L + id};
        }

        @Override
        public boolean onCreate() {
            for (List<Object[]> rows : List.of(video, images)) {
                for (Object[] r : rows) readable(Uri.parse("content://media/external/" + (rows == video ? "video" : "images")
                        + "/media/" + r[0]), new File((String) r[1]));
            }
            return true;
        }

        /** Reads of URI come from FILE (Robolectric on Java 17 can't close a file descriptor). */
        void readable(Uri uri, File file) {
            // A fresh FileInputStream is opened on every read, so repeated reads of the same URI
            // each start at the beginning; the supplier cannot throw a checked exception, hence
            // the wrap in IllegalStateException.
            shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        private static List<Object[]> table(Uri uri) {
            List<String> s = uri.getPathSegments();
            // Any URI with neither an "audio" nor a "video" segment falls through to the image
            // table, including the URIs insert() is called with.
            return s.contains("audio") ? audio : s.contains("video") ? video : images;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection, arguments and sort order are ignored: every query returns all
            // COLUMNS with rows in insertion order.
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            String last = uri.getLastPathSegment();
            for (Object[] r : table(uri)) {
                // A last segment of "media" lists the whole table, a numeric id picks that one
                // row, e.g. .../images/media/21 returns the picture; any other last segment yields
                // an empty cursor.
                if ("media".equals(last) || String.valueOf(r[0]).equals(last)) cursor.addRow(r);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String path = null;
            for (Object[] r : table(uri)) {
                // Without a break, the last row with a matching id wins; an id with no row leaves
                // path null and raises FileNotFoundException below.
                if (String.valueOf(r[0]).equals(uri.getLastPathSegment())) path = (String) r[1];
            }
            if (path == null) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // Only the images/video split is made, so an audio URI also reports video/mp4.
            return uri.getPathSegments().contains("images") ? "image/png" : "video/mp4";
        }

        /** A new image row (as the gallery keeps a saved picture), its file empty until written. */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<Object[]> rows = table(uri);
            // New ids start above the seeded ones: with one image seeded the first insert gets
            // 101, the next 102.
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
                // If the temporary file cannot be created, no row is added and the caller gets a
                // null URI.
                return null;
            }
            return item;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows affected.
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
        // Seeding must come before the provider is built, since onCreate registers streams only
        // for rows already present.
        MediaStoreProvider.seed();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        LiveApp.instance.mediaInfos = new ArrayList<>();
    }

    @After
    public void tearDown() {
        TestBackend.endTest();
    }

    static void click(View view) {
        // The throttle's last-click time is zeroed before every tap so taps made in quick
        // succession by a test are not dropped as repeats.
        ClickThrottle.lastClickTime = 0;
        view.performClick();
    }

    /** Waits until the list has laid out the given number of rows. */
    static RecyclerView rows(Activity activity, RecyclerView rv, int count) {
        try {
            // Both counts are required: the adapter may report the rows before layout has attached
            // them, and callers index rows by getChildAt, which needs every row laid out.
            TestBackend.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                    && rv.getChildCount() == count);
        } catch (AssertionError e) {
            // A timed-out wait is rethrown with the adapter count, the laid-out count and the list
            // height, which shows whether the data or the layout fell short.
            throw new AssertionError("rows " + (rv.getAdapter() == null ? null : rv.getAdapter().getItemCount())
                    + ", laid out " + rv.getChildCount() + ", height " + rv.getHeight() + ", wanted " + count);
        }
        return rv;
    }

    static ActivityController<AudioSelectActivity> audioPicker(long maxDuration) {
        Intent intent = new Intent(LiveApp.instance, AudioSelectActivity.class);
        // A limit of zero or less adds no extras, which is how the unlimited picker is launched;
        // otherwise the size cap is 50 × 1024 × 1024 = 52_428_800 bytes and the duration cap is in
        // milliseconds.
        if (maxDuration > 0) {
            intent.putExtra("key_limit_max_file_size", 50 * 1024 * 1024L);
            intent.putExtra("key_limit_max_duration", maxDuration);
        }
        return Robolectric.buildActivity(AudioSelectActivity.class, intent).setup();
    }

    /** Opens the folder at the given row and waits for its clips. */
    static RecyclerView openFolder(AudioSelectActivity a, int row, int clips) {
        // Row 0 of the folder list is the all-audio entry and the albums follow, so row 1 is the
        // two-clip album and row 0 shows all three clips.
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
        // The second folder row is the album with ids 1 and 2, so its count reads two.
        assertEquals("2个音频", ((TextView) folders.getChildAt(1).findViewById(R.id.text_file_count)).getText().toString());

        RecyclerView clips = openFolder(a, 1, 2);
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Album A", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // the 90 s clip is over the one-minute limit
        click(clips.getChildAt(1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("选择的音频时长不能超过"));
        // The 30 s clip is within the 60 s limit, so it is accepted and the done button's count
        // becomes one.
        click(clips.getChildAt(0));
        assertEquals("完成(1)", ((TextView) a.findViewById(R.id.btn_complete)).getText().toString());

        click(a.findViewById(R.id.btn_complete));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // The picker returns its choice through the shared LiveApp list, not through the result
        // intent.
        assertEquals(1, LiveApp.instance.mediaInfos.size());
        assertEquals("a.mp3", LiveApp.instance.mediaInfos.get(0).getName());
    }

    @Test
    public void audioSelectAllChecksTheLimitOnlyWhenOneIsGiven() {
        // no limit (as LiveActivity launches it): every clip of the album is taken
        AudioSelectActivity free = audioPicker(0).get();
        openFolder(free, 1, 2);
        click(free.findViewById(R.id.btn_select_all));
        // Select-all toggles: a second tap clears what the first took.
        assertEquals(2, free.selectedAudios.size());
        click(free.findViewById(R.id.btn_select_all));
        assertEquals(0, free.selectedAudios.size());
        // the album's clips are also in the all-audio folder: selecting both takes each clip once
        click(free.findViewById(R.id.btn_select_all));
        click(free.findViewById(R.id.iv_back));
        openFolder(free, 0, 3);
        click(free.findViewById(R.id.btn_select_all));
        assertEquals(3, free.selectedAudios.size());

        // a one-minute limit: the 90 s clip refuses the whole select-all
        AudioSelectActivity limited = audioPicker(60_000).get();
        openFolder(limited, 1, 2);
        click(limited.findViewById(R.id.btn_select_all));
        // One over-limit clip makes select-all take nothing, not just the clips that fit.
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
        // ViewPager2 binds its pages lazily, so the grid of page 0 is waited for before rows are
        // counted.
        TestBackend.await(() -> page(a, 0) != null);
        RecyclerView videos = rows(a, page(a, 0), 2);
        // The check box selects the item into the strip rather than opening a preview, as tapping
        // the cell itself does.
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

        // The strip held the video first and the image second; dropping strip item 0 removed the
        // video, so the one item handed back is image 21.
        click(a.findViewById(R.id.btn_complete));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(1, LiveApp.instance.mediaInfos.size());
        MediaInfo picked = LiveApp.instance.mediaInfos.get(0);
        assertEquals(MediaInfo.MediaType.IMAGE, picked.getType());
        assertEquals("content://media/external/images/media/21", picked.getUri().toString());
    }

    /** The grid of the pager's page: 0 videos, 1 images. */
    static RecyclerView page(MediaSelectActivity a, int position) {
        // ViewPager2's first child is its internal RecyclerView; a page not yet bound has no view
        // holder, so null is returned and callers wait for it.
        RecyclerView pages = (RecyclerView) ((ViewPager2) a.findViewById(R.id.pager_media)).getChildAt(0);
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(position);
        return page == null ? null : page.itemView.findViewById(R.id.media_rv);
    }

    // ---------------------------------------------------------------- 6. previews

    /** The picker's grid cell tapped: the preview it opens. */
    static Intent previewOf(int page, int row) {
        Intent intent = new Intent(LiveApp.instance, MediaSelectActivity.class).putExtra("mediaType", 2);
        MediaSelectActivity a = Robolectric.buildActivity(MediaSelectActivity.class, intent).setup().get();
        if (page == 1) click(a.findViewById(R.id.rl_tab_image));
        TestBackend.await(() -> page(a, page) != null);
        // Page 0 shows the two videos and page 1 the single image, which fixes the row count to
        // wait for.
        RecyclerView grid = rows(a, page(a, page), page == 0 ? 2 : 1);
        click(grid.getChildAt(row));
        // The preview intent is only read here, not run, so each test builds the preview activity
        // itself from it.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void videoPreviewPlaysPausesSeeksAndRewindsAtTheEnd() {
        Intent intent = previewOf(0, 0);
        assertEquals(VideoPreviewActivity.class.getName(), intent.getComponent().getClassName());
        VideoPreviewActivity a = Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
        TestBackend.await(() -> a.controlBar.getVisibility() == View.VISIBLE);
        assertEquals("00:02", a.durationText.getText().toString());
        // The seek bar counts whole seconds: the two-second clip gives a maximum of 2, and
        // progress 1 below maps to 1000 ms.
        assertEquals(2, a.seekBar.getMax());

        // Calling the start and stop tracking callbacks around setProgress makes the change look
        // like a user drag, so the activity seeks on release.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(a.seekBar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(a.seekBar);
        a.seekBar.setProgress(1);
        seek.onStopTrackingTouch(a.seekBar);
        assertEquals(1000, a.positionMs);
        assertEquals("00:01", a.currentTimeText.getText().toString());

        // Playback is started only once the player reports READY, so the play tap is not made
        // before the media is prepared.
        TestBackend.await(() -> a.player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY);
        click(a.findViewById(R.id.play_button));
        assertTrue(a.player.isPlaying());
        assertEquals(View.INVISIBLE, a.playIcon.getVisibility());
        // at the end it goes back to the start, paused
        TestBackend.await(() -> !a.player.getPlayWhenReady() && a.player.getCurrentPosition() == 0);
        assertEquals(View.VISIBLE, a.playIcon.getVisibility());
        click(a.findViewById(R.id.play_button));
        TestBackend.await(() -> a.player.isPlaying());
        // After playback resumes, a second tap on the same button pauses it, leaving playWhenReady
        // false.
        click(a.findViewById(R.id.play_button));
        assertFalse(a.player.getPlayWhenReady());
        click(a.findViewById(R.id.close_imageview));
        assertTrue(a.isFinishing());
    }

    @Test
    public void imagePreviewShowsThePictureAndZooms() {
        Intent intent = previewOf(1, 0);
        assertEquals(ImagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The preview receives the image row's content URI as intent data, which the provider
        // serves from the copied picture file.
        assertEquals("content://media/external/images/media/21", intent.getData().toString());
        ImagePreviewActivity a = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        TestBackend.await(() -> a.photoView.getDrawable() != null);
        // A copy is taken so the fitted matrix stays as it was for the comparison after the pinch.
        android.graphics.Matrix fitted = new android.graphics.Matrix(a.photoView.getImageMatrix());
        // two fingers spread apart: the picture grows
        pinch(a.photoView, 40, 160);
        TestBackend.await(() -> !a.photoView.getImageMatrix().equals(fitted));
        float[] v = new float[9];
        a.photoView.getImageMatrix().getValues(v);
        float[] f = new float[9];
        fitted.getValues(f);
        // Spreading the fingers must raise the horizontal scale above the fitted one.
        assertTrue(v[android.graphics.Matrix.MSCALE_X] > f[android.graphics.Matrix.MSCALE_X]);
        click(a.findViewById(R.id.iv_back));
        assertTrue(a.isFinishing());
    }

    /** Two pointers moving apart from `from` to `to` pixels either side of the view's centre. */
    static void pinch(View view, int from, int to) {
        // Both pointers sit on the view's horizontal centre line, mirrored around its centre.
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(t, android.view.MotionEvent.ACTION_DOWN, 1, cx, cy, from));
        // The second pointer goes down with pointer index 1 packed into the action's pointer-index
        // bits, so the event counts two pointers.
        view.dispatchTouchEvent(touch(t, android.view.MotionEvent.ACTION_POINTER_DOWN | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, from));
        // With from 40 and to 160 the gap grows in 20-pixel steps, 40, 60 … 160, giving seven
        // moves 16 ms apart.
        for (int d = from; d <= to; d += 20) {
            t += 16;
            view.dispatchTouchEvent(touch(t, android.view.MotionEvent.ACTION_MOVE, 2, cx, cy, d));
        }
        // The fingers lift in reverse order: pointer 1 with ACTION_POINTER_UP, then pointer 0 with
        // ACTION_UP.
        view.dispatchTouchEvent(touch(t, android.view.MotionEvent.ACTION_POINTER_UP | (1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, to));
        view.dispatchTouchEvent(touch(t, android.view.MotionEvent.ACTION_UP, 1, cx, cy, to));
    }

    static android.view.MotionEvent touch(long t, int action, int pointers, int cx, int cy, int d) {
        android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[pointers];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new android.view.MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = android.view.MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            // Pointer 0 sits d pixels left of centre and pointer 1 d pixels right, e.g. centre 100
            // and d 40 give x 60 and 140.
            coords[i].x = cx + (i == 0 ? -d : d);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Down time and event time are both t; meta and button state are zero, precision is 1 in
        // both axes, and the source is the touchscreen so gesture detectors accept the events.
        return android.view.MotionEvent.obtain(t, t, action, pointers, props, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    // ---------------------------------------------------------------- 7. background manager

    static BackgroundManagerActivity manager(String flag, int liveId) {
        // The "flag" extra chooses between a new group ("create") and the kept one ("edit");
        // liveId keys the group to a room.
        Intent intent = new Intent(LiveApp.instance, BackgroundManagerActivity.class)
                .putExtra("flag", flag).putExtra("liveId", liveId);
        return Robolectric.buildActivity(BackgroundManagerActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void backgroundManagerEditsTheGroupAndKeepsItPerRoom() {
        // The media handed to the manager on create, as the picker would leave them: one video and
        // one image.
        LiveApp.instance.mediaInfos = new ArrayList<>(List.of(
                new MediaInfo(MediaInfo.MediaType.VIDEO, 11, "clip.mp4", MediaStoreProvider.clip.getPath(), 64, 64, 4096, 1),
                new MediaInfo(MediaInfo.MediaType.IMAGE, 21, "picture.png", MediaStoreProvider.picture.getPath(), 64, 64, 4096, 1)));
        BackgroundManagerActivity a = manager("create", 7);
        // A new group is named with the room id, here 7.
        assertEquals("背景组7", a.nameText.getText().toString());
        RecyclerView grid = rows(a, a.bgListView, 2);

        // name
        click(a.menuButton);
        BackgroundNameDialog name = (BackgroundNameDialog) ShadowDialog.getLatestDialog();
        name.nameEt.setText("门店背景");
        click(name.okBtn);
        assertEquals("门店背景", a.nameText.getText().toString());
        // carousel switch and time, volume with its broadcast
        click(a.carouselSwitch);
        assertEquals(View.VISIBLE, a.carouselView.getVisibility());
        a.carouselTimeBar.setProgress(4);
        // Bar progress 4 is shown as 5s, one more than the progress.
        assertEquals("5s", a.carouselTimeText.getText().toString());
        a.volumeBar.setProgress(30);
        shadowOf(a.volumeBar).getOnSeekBarChangeListener().onStopTrackingTouch(a.volumeBar);
        Intent volume = TestBackend.broadcasts().stream()
                .filter(i -> "ai.cyvato.dh_live.ui.activity.live.bgVolumeChange".equals(i.getAction())).reduce((x, y) -> y).get();
        assertEquals(30, volume.getIntExtra("volume", -1));

        // select all, copy, then delete one
        click(a.selectModeButton);
        RecyclerView strip = rows(a, a.selectList, 2);
        click(a.selectAllButton);
        click(a.copyButton);
        rows(a, strip, 4);
        // Copying the two selected items doubles the list to four.
        assertEquals(4, a.bgConfig.getBgList().size());
        click(strip.getChildAt(3));
        click(a.deleteButton);
        // The delete asks for confirmation; its right button confirms, leaving three items in the
        // grid.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_right));
        rows(a, grid, 3);

        // drag the first one of the strip onto the second
        MediaInfo first = a.bgConfig.getBgList().get(0);
        drag(strip, strip.getChildAt(0), strip.getChildAt(1));
        // The drag settles through the looper, so the list is polled until the moved item sits at
        // index 1.
        TestBackend.await(() -> a.bgConfig.getBgList().get(1) == first);

        // add one through the media picker
        click(a.addButton);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());
        MediaSelectActivity picker = Robolectric.buildActivity(MediaSelectActivity.class, pick).setup().get();
        click(picker.findViewById(R.id.rl_tab_image));
        TestBackend.await(() -> page(picker, 1) != null);
        click(rows(picker, page(picker, 1), 1).getChildAt(0).findViewById(R.id.image_check));
        click(picker.findViewById(R.id.btn_complete));
        // The picker runs as its own activity; its result code and intent are fed back to the
        // manager as if returned from startActivityForResult.
        shadowOf(a).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        rows(a, grid, 4);

        click(a.confirmButton);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // Confirming publishes this very config object to LiveApp as the green-screen background.
        assertSame(a.bgConfig, LiveApp.instance.greenScreenBg);
        // The saved cache key is bg_config_ followed by the room id, so room 7 is stored under
        // bg_config_7.
        String saved = ACache.getInstance(a).getAsString("bg_config_7");
        assertTrue(saved, saved.contains("门店背景"));
    }

    @Test
    public void backgroundManagerCreatesFromThePickedMediaAndEditsTheKeptGroup() {
        LiveApp.instance.mediaInfos = new ArrayList<>(List.of(
                new MediaInfo(MediaInfo.MediaType.IMAGE, 21, "picture.png", MediaStoreProvider.picture.getPath(), 64, 64, 4096, 1)));
        BackgroundManagerActivity created = manager("create", 3);
        rows(created, created.bgListView, 1);
        // Confirming keeps the created group in LiveApp, which the edit screen below reads.
        click(created.confirmButton);

        // edit opens the group kept in LiveApp, not the picked media
        LiveApp.instance.mediaInfos = new ArrayList<>();
        BackgroundManagerActivity edited = manager("edit", 3);
        // The same object, not a copy, is opened for editing.
        assertSame(created.bgConfig, edited.bgConfig);
        assertEquals("背景组3", edited.nameText.getText().toString());
        rows(edited, edited.bgListView, 1);
        assertEquals("背景素材（1）", edited.countText.getText().toString());
    }

    /** A long press on `from`, then a move onto `to` (ItemTouchHelper's drag). */
    static void drag(RecyclerView list, View from, View to) {
        long t = android.os.SystemClock.uptimeMillis();
        // The press starts at the centre of the source view, in the list's coordinates.
        float x = from.getX() + from.getWidth() / 2f, y = from.getY() + from.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout lets ItemTouchHelper turn the press into a drag
        // before any move arrives.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
        // past the target's far edge, as ItemTouchHelper wants before it swaps
        float tx = to.getX() + to.getWidth() * 0.8f + (to.getX() - from.getX()) * 0.3f;
        float ty = to.getY() + to.getHeight() / 2f + (to.getY() - from.getY()) * 0.3f;
        // Ten interpolated moves with 20 ms of looper time after each let the helper track the
        // drag and swap in steps.
        for (int i = 1; i <= 10; i++) {
            t = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, tx, ty, 0));
        // Idling after the release lets the drop and any settle animation finish before the caller
        // checks the order.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
