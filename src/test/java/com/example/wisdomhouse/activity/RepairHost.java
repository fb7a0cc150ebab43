package com.example.wisdomhouse.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.example.wisdomhouse.AppHost;
import com.example.wisdomhouse.R;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.AppBackend;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers for the repair and complaint jobs: the user's way from the start to a tile or
 * row, waiting for answers, the phone's pictures as MediaStore lists them, and tapping grid
 * cells and popup rows.
 */
public class RepairHost {

    /** The phone's pictures: one folder "Camera" of files whose paths the picker reads. */
    public static class Pictures extends ContentProvider {
        static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < FILES.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    row[c] = column.equals(MediaStore.Images.Media._ID) ? String.valueOf(i + 1)
                            : column.equals(MediaStore.Images.Media.BUCKET_ID) ? "1"
                            : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera"
                            : column.equals(MediaStore.Images.Media.DATA) ? FILES.get(i).getAbsolutePath() : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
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

    /** Places count JPEG pictures on the phone (in MediaStore's list) in distinct colours. */
    public static void placePictures(int count) throws Exception {
        Pictures.FILES.clear();
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        folder.mkdirs();
        for (int i = 0; i < count; i++) {
            File file = new File(folder, "IMG_" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 200, 255 - 40 * i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Pictures.FILES.add(file);
        }
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMillis. */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Waits for the grid's adapter and taps the cell at position. */
    public static void tapCell(Activity activity, int gridId, int position) throws Exception {
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(gridId);
        waitFor("the list " + activity.getResources().getResourceEntryName(gridId),
                () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position, 5000);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Logs in as the seeded user with verified houses and taps the service tab's tile. */
    public static Activity serviceTile(String label) throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        main.findViewById(R.id.tab_rb_b).performClick();
        AppHost.idle();
        GridView tiles = (GridView) main.findViewById(R.id.servicefragmentsecond_gv);
        assertNotNull(tiles);
        waitFor("the house check after login", AppHost::houseVerified, 5000);
        Adapter adapter = tiles.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(String.valueOf(((Map<?, ?>) adapter.getItem(i)).get("tv")))) {
                tiles.performItemClick(adapter.getView(i, null, tiles), i, i);
                return AppHost.next(5000);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Taps the form's add cell, then the popup's album row, picks the first count pictures, and taps done. */
    public static void pickFromAlbum(Activity form, int gridId, int addPosition, int count) throws Exception {
        tapCell(form, gridId, addPosition);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.mi_popimage_ll2).performClick();
        Activity album = AppHost.next(5000);
        assertTrue(String.valueOf(album), album instanceof AlbumActivity);
        GridView grid = (GridView) album.findViewById(R.id.album_gv);
        for (int i = 0; i < count; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button).performClick();
        }
        album.findViewById(R.id.album_tv4).performClick();
        assertTrue(album.isFinishing());
        resume(form);
    }

    /** Twice picks two album pictures and taps send, each time waiting for the server's refusal in a toast. */
    public static void refusedTwice(Activity form, int gridId, int sendId, String refusal) throws Exception {
        for (int send = 0; send < 2; send++) {
            pickFromAlbum(form, gridId, 0, 2);
            Thread.sleep(1100); // a second apart, as the send buttons take taps
            form.findViewById(sendId).performClick();
            waitFor("the refusal", () -> refusal.equals(ShadowToast.getTextOfLatestToast()), 10000);
            ShadowToast.reset();
        }
    }

    /** Taps send once more, a second after the last tap, and waits for the screen to close. */
    public static void sentAgain(Activity form, int sendId) throws Exception {
        Thread.sleep(1100);
        form.findViewById(sendId).performClick();
        waitFor("the screen to close", form::isFinishing, 10000);
    }

    /** Taps the form's add cell, then the popup's camera row; the camera saves a picture where asked and answers OK. */
    public static void takePhoto(Activity form, int gridId, int addPosition) throws Exception {
        takePhoto(form, gridId, addPosition, false);
    }

    /** As above; when recreated, the system rebuilds the form while the camera is in front, and the form it built (returned) gets the photo. */
    public static Activity takePhoto(Activity form, int gridId, int addPosition, boolean recreated) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapCell(form, gridId, addPosition);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.mi_popimage_ll1).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (recreated) {
            form = AppHost.lifecycle(form).recreate().get();
        }
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        resume(form);
        return form;
    }

    /** The app backend's answer to a call made as the app makes it (path and query after the base). */
    public static String backend(String pathAndQuery) throws Exception {
        URL url = new URL(AppBackend.BASE + pathAndQuery);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps a row of the mine tab (logged in as the seeded user with verified houses) and opens the screen it starts. */
    public static Activity mineRow(int rowId) throws Exception {
        Activity main = AppHost.startAndLogIn("13800000001", "abc123");
        waitFor("the house check after login", AppHost::houseVerified, 5000);
        main.findViewById(R.id.tab_rb_e).performClick();
        AppHost.idle();
        main.findViewById(rowId).performClick();
        return AppHost.next(5000);
    }

    /** The rows a pull-to-refresh list holds once it has been filled (minimum count rows). */
    public static ListView rows(Activity activity, int listId, int count) throws Exception {
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        waitFor("rows of " + activity.getResources().getResourceEntryName(listId), () -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= count, 5000);
        AppHost.idle();
        return list;
    }

    /** The view of a list's row (header excluded) as its adapter makes it. */
    public static View row(ListView list, int index) {
        Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return adapter.getView(index, null, list);
    }

    /** The screen comes to the front again (its onResume), as when the screen above it closes. */
    public static void resume(Activity activity) {
        Instrumentation instrumentation = ReflectionHelpers.getField(activity, "mInstrumentation");
        instrumentation.callActivityOnResume(activity);
    }

    public static void type(Activity activity, int editTextId, String text) {
        ((EditText) activity.findViewById(editTextId)).setText(text);
    }

    public static String text(Activity activity, int textViewId) {
        return ((TextView) activity.findViewById(textViewId)).getText().toString();
    }

    public static boolean shown(Activity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }
}
