/*
 * Drives PrismActivity under Robolectric, moving the main looper's clock forward with frames so
 * the renderer draws, then checks the counters on GL20.gl and the renderer's bound textures,
 * shader slots and committed transform. Settings go into the shared WallpaperPrefs file, and the
 * running activity picks them up on later frames. Screenshot tests mount external storage and
 * register LegacyMediaProvider under the media store's authority, then wait for the background
 * save with await, which sleeps and idles the looper in turn. The static helpers frames, turn,
 * folder, mountStorage and await are package-visible, and ServicesTest reuses them.
 */
package valrarix.kaleidoscope_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import valrarix._engine30.BaseRenderer;
import valrarix._engine30.GL20;
import valrarix._engine30.ShaderProgram;

@RunWith(RobolectricTestRunner.class)
public class PrismActivityTest {
    /**
     * The same preferences file the app reads, opened in mode 0 (private); tests write settings
     * here and the activity sees them on later frames.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("WallpaperPrefs", 0);
    }

    /**
     * Advances the paused main looper's clock by millis and runs every task due in that span,
     * which is how these tests let frames be drawn.
     */
    static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the extra second of
     * looper time lets the renderer run before anything is checked.
     */
    private static PrismActivity start() {
        PrismActivity activity = Robolectric.buildActivity(PrismActivity.class).setup().get();
        frames(1000);
        return activity;
    }

    @Test
    public void framesDrawDefaultSceneThroughFacetMesh() {
        PrismActivity activity = start();
        // Draws are counted from this point on, so the frames drawn during start don't count.
        int drawn = GL20.gl.drawCount;
        frames(200);

        // More than five draws in 200 ms shows that frames keep being scheduled rather than drawn
        // once.
        assertTrue(GL20.gl.drawCount - drawn > 5);
        assertEquals("colorwheel", activity.renderer.renderer.textures.bound);
        // 3 rings pad to 5, 4 facets double to 8: 5 * 8 * 2 - 8 triangles.
        assertEquals(72 * 3, GL20.gl.lastDrawCount);
    }

    @Test
    public void preferenceChangesShowInTheNextFrame() throws Exception {
        PrismActivity activity = start();
        // Three settings are committed together, and 20 ms later the frame must already use all of
        // them.
        prefs.edit().putString("pref_facets", "3").putString("pref_rings", "6").putString("pref_scene", "storm").commit();
        frames(20);
        // 6 rings pad to 10, 3 facets double to 6: 10 * 6 * 2 - 6 triangles.
        assertEquals(114 * 3, GL20.gl.lastDrawCount);
        assertEquals("storm", activity.renderer.renderer.textures.bound);
        // Only storm is left in the loaded map, so the colorwheel texture has been dropped after
        // the scene change.
        assertEquals(Arrays.asList("storm"), Arrays.asList(activity.renderer.renderer.textures.loaded.keySet().toArray()));

        // One facet pair draws as strips: 10 rings of two triangles for each facet.
        prefs.edit().putString("pref_facets", "1").commit();
        frames(20);
        assertEquals(40 * 3, GL20.gl.lastDrawCount);

        // A real 4x4 PNG is written so the custom scene has a decodable image to load.
        File custom = File.createTempFile("custom", ".png");
        try (FileOutputStream out = new FileOutputStream(custom)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With usecustom on, the bound texture is named by the file's path rather than by a scene
        // name.
        prefs.edit().putBoolean("pref_scene_usecustom", true).putString("pref_scene_custom", custom.getPath()).commit();
        frames(20);
        assertEquals(custom.getPath(), activity.renderer.renderer.textures.bound);

        // Random mode picks some bundled scene; the check only needs its name to match a PNG in
        // src/main/assets, resolved against the working directory.
        prefs.edit().putBoolean("pref_scene_userandom", true).commit();
        frames(20);
        assertTrue(Arrays.asList(new File("src/main/assets").list()).contains(activity.renderer.renderer.textures.bound + ".png"));
    }

    @Test
    public void speedPreferencesMoveTheSceneOffset() {
        PrismActivity activity = start();
        prefs.edit().putString("pref_scene_hspeed", "0").putString("pref_scene_vspeed", "20").commit();
        // Slot 32 of the scroll shader holds the scene offset array, x then y, as ServicesTest's
        // sceneOffsetY also reads it.
        ShaderProgram scroll = activity.renderer.renderer.shaders.get("scroll");
        frames(20);
        // The array is cloned because the slot is read again later; if the renderer updates the
        // array in place, an uncloned before would be the same object as after.
        float[] before = ((float[]) scroll.slots.get(32)).clone();
        frames(500);
        float[] after = (float[]) scroll.slots.get(32);

        // A horizontal speed of 0 must leave x exactly unchanged; the vertical check below expects
        // 0.4 units a second times 0.5 s = 0.2, with 0.03 of slack for frame timing.
        assertEquals(before[0], after[0], 0.0f);
        // 20 gives 0.4 units a second.
        assertEquals(0.2f, after[1] - before[1], 0.03f);
    }

    /**
     * Sends a single-pointer event at (x, 100) through the activity's normal dispatch; x may be
     * negative or past the screen edge to overshoot the turn range.
     */
    private static void touch(PrismActivity activity, int action, float x) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    // The kaleidoscope's turn in degrees, from the committed transform without its aspect scale.
    static double turn(BaseRenderer renderer) {
        // The rotation sits in the transform's first column, with its y part multiplied by the
        // aspect ratio, so dividing that back out before atan2 gives the bare angle.
        float[] m = renderer.renderer.committedTransform;
        float aspect = renderer.getAspectRatio();
        return Math.toDegrees(Math.atan2(m[1] / aspect, m[0]));
    }

    @Test
    public void sidewaysDragTurnsTheKaleidoscopeWithinItsRange() {
        PrismActivity activity = start();
        // Zoom starts at 0.5; in portrait the 45 degree angle is scaled by 5/3.
        assertEquals(-37.5, turn(activity.renderer), 0.1);

        // A leftward drag of over 3000 px overshoots the range; after the release and 2 s of
        // settling, the turn stops at the far limit, 45 * 5/3 = 75 degrees.
        touch(activity, MotionEvent.ACTION_DOWN, 300);
        touch(activity, MotionEvent.ACTION_MOVE, 10);
        touch(activity, MotionEvent.ACTION_MOVE, -3000);
        touch(activity, MotionEvent.ACTION_UP, -3000);
        frames(2000);
        assertEquals(-75.0, turn(activity.renderer), 0.1);

        // The 300 ms gap before the next gesture matches the double-tap test, where two taps that
        // far apart count as separate taps.
        frames(300);
        // A 4990 px drag to the right overshoots the other way and settles at 0, the other end of
        // the range.
        touch(activity, MotionEvent.ACTION_DOWN, 10);
        touch(activity, MotionEvent.ACTION_MOVE, 5000);
        touch(activity, MotionEvent.ACTION_UP, 5000);
        frames(2000);
        assertEquals(0.0, turn(activity.renderer), 0.1);
    }

    @Test
    public void turnStaysPutWhenTheScreenComesBackOn() {
        PrismActivity activity = start();
        // A 63 px drag leaves the turn somewhere inside its range, and 20 s is enough for it to
        // settle.
        touch(activity, MotionEvent.ACTION_DOWN, 200);
        touch(activity, MotionEvent.ACTION_MOVE, 137);
        touch(activity, MotionEvent.ACTION_UP, 137);
        frames(20000);
        double before = turn(activity.renderer);
        // After a minute with the screen off, the turn must read the same on each of the next ten
        // 16 ms frames, neither jumping nor easing back.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        frames(60000);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        for (int i = 0; i < 10; i++) {
            frames(16);
            assertEquals(before, turn(activity.renderer), 0.1);
        }
    }

    @Test
    public void doubleTapHidesAndShowsTheControls() {
        PrismActivity activity = start();
        View controls = activity.findViewById(R.id.camera_controls);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // No camera here: only screenshot and share show.
        assertEquals(View.GONE, activity.findViewById(R.id.onoff_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.take_photo_button).getVisibility());

        // Two taps 300 ms apart are too far apart for a double tap, so the controls stay visible.
        touch(activity, MotionEvent.ACTION_DOWN, 100);
        touch(activity, MotionEvent.ACTION_UP, 100);
        frames(300);
        touch(activity, MotionEvent.ACTION_DOWN, 100);
        touch(activity, MotionEvent.ACTION_UP, 100);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // A down 100 ms after the second tap completes a double tap, and the controls hide on the
        // down itself, before any up.
        frames(100);
        touch(activity, MotionEvent.ACTION_DOWN, 100);
        assertEquals(View.GONE, controls.getVisibility());

        // Another down 100 ms later is again a double tap, and it shows the controls.
        frames(100);
        touch(activity, MotionEvent.ACTION_DOWN, 100);
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    /**
     * The MediaStore as the app's target SDK 22 finds it: it takes the file's path (_data), which
     * Robolectric's own provider, modelled on scoped storage, refuses.
     */
    public static class LegacyMediaProvider extends ContentProvider {
        /**
         * A static list, so tests add and read rows directly; onCreate clears it each time the
         * provider is set up.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns, and a column a row lacks comes back as
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                // With null selection args every row matches; otherwise only args[0] is compared,
                // against the bucket display name, and the selection text is never looked at.
                if (args == null || args[0].equals(row.getAsString(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the list size after the add, so ids start at 1 and follow insert order.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes and updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The folder where saves are expected: Kaleidoscope under the public Pictures directory.
     */
    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kaleidoscope");
    }

    /**
     * Marks external storage mounted and registers the legacy provider under the MediaStore
     * authority; tests that skip this expect the save to fail.
     */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(LegacyMediaProvider.class, MediaStore.AUTHORITY);
    }

    private static PrismActivity startMounted() {
        mountStorage();
        return start();
    }

    // Runs the main looper, as a save's thread posts to it, until done or 5 s have passed.
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs 20 ms of frames first so that anything already posted gets its turn.
        frames(20);
        // 500 rounds of 10 ms make the 5 s ceiling; when time runs out the loop just ends, and the
        // caller's assertions report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // A real sleep, because the save runs on another thread whose work the virtual clock
            // can't hurry.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Waits for a save's result: a toast or a started activity.
    private static void awaitSave() throws InterruptedException {
        // Toasts are counted now so that a toast from an earlier save can't end the wait; the peek
        // leaves any started activity in place for the test to take.
        int toasts = ShadowToast.shownToastCount();
        await(() -> ShadowToast.shownToastCount() > toasts
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    // Clicks the screenshot button and returns the dialog that the save shows.
    private static Dialog clickAndAwaitDialog(PrismActivity activity) throws InterruptedException {
        // Kept so the wait can tell the newly shown dialog from whichever dialog was latest
        // before.
        Dialog before = ShadowDialog.getLatestDialog();
        synchronized (activity) {
            // The save can't report back while this holds the activity, so the screen gets to it first.
            activity.findViewById(R.id.screenshot_button).performClick();
            await(() -> ShadowDialog.getLatestDialog() != before);
        }
        return ShadowDialog.getLatestDialog();
    }

    // Saves a screenshot that fails, and runs what it posts.
    private static void failedSave(PrismActivity activity) throws InterruptedException {
        clickAndAwaitDialog(activity);
        // Waits for the save thread to finish, then gives 20 ms more to the work it posted to the
        // main looper.
        await(() -> !activity.screenshotFragment.isSaveInProgress());
        frames(20);
    }

    @Test
    public void screenshotButtonSavesNumberedPictures() throws Exception {
        PrismActivity activity = startMounted();
        File folder = folder();
        // A file with no number in its name is placed first, and the first save must still be
        // kaleidoscope_1.png.
        folder.mkdirs();
        new File(folder, "kaleidoscope_old.png").createNewFile();
        // A picture the media store already files under the folder's name, in another bucket.
        ContentValues filed = new ContentValues();
        filed.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Kaleidoscope");
        filed.put(MediaStore.Images.Media.BUCKET_ID, 7);
        LegacyMediaProvider.rows.add(filed);

        // The helper clicks while holding the activity's lock, so the progress dialog can be
        // checked before the save reports back.
        Dialog progress = clickAndAwaitDialog(activity);
        assertTrue(progress.isShowing());
        assertEquals("Saving screenshot…", shadowOf((ProgressDialog) progress).getMessage().toString());
        awaitSave();
        assertFalse(progress.isShowing());
        assertTrue(new File(folder, "kaleidoscope_1.png").isFile());
        assertEquals("Saved Kaleidoscope 1", ShadowToast.getTextOfLatestToast());

        // A second click without the lock; this save takes number 2.
        activity.findViewById(R.id.screenshot_button).performClick();
        awaitSave();
        assertTrue(new File(folder, "kaleidoscope_2.png").isFile());
        assertEquals("Saved Kaleidoscope 2", ShadowToast.getTextOfLatestToast());
        // Three rows: the pre-filed one plus one for each save, so the second save's row is at
        // index 2.
        assertEquals(3, LegacyMediaProvider.rows.size());
        ContentValues second = LegacyMediaProvider.rows.get(2);
        assertEquals(new File(folder, "kaleidoscope_2.png").getPath(), second.getAsString(MediaStore.Images.Media.DATA));
        // New screenshots are filed in the bucket that the media store already has for the folder.
        assertEquals(7, (int) second.getAsInteger(MediaStore.Images.Media.BUCKET_ID));
    }

    @Test
    public void shareButtonSavesThenOffersTheFile() throws Exception {
        PrismActivity activity = startMounted();
        // Share saves first, just as the screenshot button does, and the wait ends once the
        // chooser activity has been started.
        activity.findViewById(R.id.share_button).performClick();
        awaitSave();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser's EXTRA_INTENT, and its stream is a file URI of
        // the newly saved picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(folder(), "kaleidoscope_1.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedScreenshotsReportNoSuccessAndLeaveTheNextSaveFree() throws Exception {
        PrismActivity activity = start();
        // Storage isn't mounted yet, so this save fails and must not create the folder.
        failedSave(activity);
        assertFalse(folder().exists());

        // A file stands where the folder should be, so the folder can't be listed or written.
        mountStorage();
        folder().getParentFile().mkdirs();
        folder().createNewFile();
        failedSave(activity);
        folder().delete();
        // A full disk.
        folder().mkdirs();
        // Linking the first file name to /dev/full makes the write fail with no space left.
        Path full = Files.createSymbolicLink(new File(folder(), "kaleidoscope_1.png").toPath(), Paths.get("/dev/full"));
        failedSave(activity);
        // None of the three failures showed a success toast or filed a media row.
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(LegacyMediaProvider.rows.isEmpty());

        // With the link gone the next save succeeds and is still number 1, so the failures left no
        // save in progress and used up no number.
        Files.delete(full);
        activity.findViewById(R.id.screenshot_button).performClick();
        awaitSave();
        assertEquals("Saved Kaleidoscope 1", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a down and up pair, as a real key press delivers both, then runs whatever the keys
     * posted.
     */
    private static void press(PrismActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Clicks a button of the exit dialog, which must be showing.
    private static void exitDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Also makes sure the latest dialog is an ExitDialog, not some other AlertDialog.
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every button must close the dialog.
        assertFalse(dialog.isShowing());
    }

    /**
     * Takes the next started activity and returns its class name, or null when nothing was
     * started.
     */
    private static String nextStarted(PrismActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void exitDialogFromBackOrFourCorners() {
        PrismActivity activity = start();
        press(activity, KeyEvent.KEYCODE_BACK);
        // The negative button cancels, and nothing is started.
        exitDialog(AlertDialog.BUTTON_NEGATIVE);
        assertNull(nextStarted(activity));

        // Four fingers land, one in each corner of the 320x470 display.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[4];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[4];
        for (int i = 0; i < 4; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Even indices sit at x 2 and odd ones at 318; the first two at y 2 and the last two
            // at 468, so pointers 0 to 3 are top-left, top-right, bottom-left and bottom-right.
            at[i].x = i % 2 == 0 ? 2 : 318;
            at[i].y = i < 2 ? 2 : 468;
        }
        // A single POINTER_DOWN for index 3, the fourth finger, carrying all four pointers, as the
        // system reports a fourth finger landing.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
                MotionEvent.ACTION_POINTER_DOWN | (3 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 4, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The neutral button opens the upsell and keeps the activity running.
        exitDialog(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(UpsellActivity.class.getName(), nextStarted(activity));
        assertFalse(activity.isFinishing());

        press(activity, KeyEvent.KEYCODE_BACK);
        exitDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // The upsell was shown already, so Exit doesn't show it again.
        assertNull(nextStarted(activity));
    }

    @Test
    public void exitOpensTheUpsellOnceAndMenuOpensIt() {
        PrismActivity activity = start();
        // Menu opens the upsell straight away, with no dialog.
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(UpsellActivity.class.getName(), nextStarted(activity));

        // On a fresh activity the upsell hasn't been shown, so Exit both finishes and starts it.
        activity = start();
        press(activity, KeyEvent.KEYCODE_BACK);
        exitDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(UpsellActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void childLockKeepsBackAndMenuToItsToast() {
        // The lock is set before start so the activity finds it on create.
        prefs.edit().putBoolean("pref_childlock", true).commit();
        // A device that has been up for more than the lock's 10 s.
        frames(10_001);
        PrismActivity activity = start();
        // Starting with the lock on shows the toast once.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Child lock is on", ShadowToast.getTextOfLatestToast());

        // Within the 10 s after the start-up toast, Back and Menu are swallowed and show no
        // further toast.
        press(activity, KeyEvent.KEYCODE_BACK);
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(1, ShadowToast.shownToastCount());
        // After another 10 s the two presses add only one toast between them, so the toast repeats
        // at most once per 10 s.
        frames(10_001);
        press(activity, KeyEvent.KEYCODE_MENU);
        press(activity, KeyEvent.KEYCODE_BACK);
        assertEquals(2, ShadowToast.shownToastCount());
        // Neither key opened the exit dialog or started the upsell.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertNull(nextStarted(activity));

        // The system bars, once shown, are hidden again.
        View decor = activity.getWindow().getDecorView();
        // Clearing the flags and reporting the change acts as if the system bars were revealed.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        // Within 60 ms the fullscreen, hide-navigation and immersive flags must be back; other
        // flags aren't checked.
        frames(60);
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test
    public void screenOffPausesTheViewAndScreenOnResumesIt() {
        PrismActivity activity = start();
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // 20 ms lets the pause take effect before the count is taken.
        frames(20);
        int drawn = GL20.gl.drawCount;
        frames(500);
        // Not a single draw in 500 ms while the screen is off.
        assertEquals(drawn, GL20.gl.drawCount);

        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        frames(500);
        // Screen-on resumes drawing: more than 20 draws in 500 ms is above 40 frames a second.
        assertTrue(GL20.gl.drawCount - drawn > 20);
    }
}
