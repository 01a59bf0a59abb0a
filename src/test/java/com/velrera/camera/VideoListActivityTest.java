/*
 * Robolectric tests start whatever screen the manifest's launcher intent names and run it over
 * video files in a "snapcam" folder on external storage. setUp only names the files, and each test
 * creates the ones it needs before launching, so they are present when the screen starts. Helpers
 * find rows by their title text, read and click the toolbar menu, and after every action advance
 * the main looper by 100 ms so that posted work runs before the assertions. The tests cover
 * listing, the empty state, permission denial, selection with delete confirm or cancel, sharing,
 * and playing.
 */
package com.velrera.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private File first;
    private File clip;
    private VideoListActivity activity;

    @Before
    public void setUp() throws Exception {
        // mkdirs returns false when the folder already exists, and that result is ignored, so
        // repeated setUp calls are harmless.
        dir = new File(Environment.getExternalStorageDirectory(), "snapcam");
        dir.mkdirs();
        // The test expects the list to show this file as "1.mp4", while clip.mp4 is shown under
        // its own name.
        first = new File(dir, "final_vid_1.mp4");
        clip = new File(dir, "clip.mp4");
    }

    /** Starts the screen that the manifest's launcher intent names. */
    private void launch(boolean readGranted) throws Exception {
        // Granting before launch lets the screen read the folder at once; without the grant the
        // denial test expects a permission request with code 1.
        if (readGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is resolved from the launcher intent and not named directly, so the cast to
        // VideoListActivity on the next line also checks that the launcher opens this screen, and
        // a ClassCastException results otherwise.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, so the list is
        // laid out before any row lookup.
        activity = (VideoListActivity) Robolectric.buildActivity(cls, launcher).setup().get();
        idle();
    }

    private void launchWithTwoVideos() throws Exception {
        // createNewFile returns false for a file that already exists, and && then skips clip, so
        // the assertion trips if files are left over from an earlier run.
        assertTrue(first.createNewFile() && clip.createNewFile());
        launch(true);
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock forward and runs only the tasks due within
        // those 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * RecyclerView children are only the row views laid out on screen, so this finds visible rows
     * by title and returns null when none matches.
     */
    private View row(String title) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(title(list.getChildAt(i)))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private List<String> titles() {
        RecyclerView list = activity.findViewById(R.id.recycler);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(title(list.getChildAt(i)));
        }
        // Sorting makes assertions independent of list order: for example, ["clip.mp4", "1.mp4"]
        // becomes ["1.mp4", "clip.mp4"] because '1' sorts before 'c'.
        Collections.sort(titles);
        return titles;
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Unlike titles(), this keeps menu order, so tests can check that share comes before del and
     * ok.
     */
    private List<String> menuTitles() {
        Menu menu = menu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    private void clickMenu(String title) {
        Menu menu = menu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                ((MenuBuilder) menu).performItemAction(menu.getItem(i), 0);
                idle();
                return;
            }
        }
        // The failure message lists the titles currently present, which shows what mode the menu
        // is in.
        fail("no menu item " + title + " in " + menuTitles());
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private void longClick(View view) {
        view.performLongClick();
        idle();
    }

    private AlertDialog deleteDialog() {
        clickMenu("del");
        // The newest dialog is taken to be the one that del opened, and its message must be the
        // sure_delete text before either button is used.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.sure_delete), message.getText().toString());
        return dialog;
    }

    @Test
    public void launcherListsTheTopLevelVideosOfTheFolder() throws Exception {
        // A non-video file and a directory named like a video are both expected to be left out of
        // the list, which is why the assertion lists only the two regular .mp4 files.
        new File(dir, "notes.txt").createNewFile();
        new File(dir, "sub.mp4").mkdirs();
        launchWithTwoVideos();

        assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
        assertNotNull(activity.getSupportActionBar());
        assertEquals(Arrays.asList("1.mp4", "clip.mp4"), titles());
        TextView date = row("clip.mp4").findViewById(R.id.tv_date);
        // Each row is expected to carry a non-empty date text.
        assertFalse(date.getText().toString().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void noVideosShowsTheEmptyView() throws Exception {
        launch(true);
        assertEquals(View.GONE, activity.findViewById(R.id.recycler).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void deniedReadPermissionFinishesTheScreen() throws Exception {
        launch(false);
        // The screen is expected to ask for storage read access with request code 1 when it is not
        // granted.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The denial is delivered straight to the callback, as if the user had refused the system
        // prompt.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectedVideosAreDeletedAfterYes() throws Exception {
        launchWithTwoVideos();
        // A long press starts selection with share, del and ok available.
        longClick(row("1.mp4"));
        assertEquals(Arrays.asList("share", "del", "ok"), menuTitles());
        // In selection mode a tap adds a row to the selection rather than playing it; with two
        // rows selected, share is no longer offered.
        click(row("clip.mp4"));
        assertEquals(Arrays.asList("del", "ok"), menuTitles());

        // After the confirm button is pressed, idle lets the deletion and list refresh finish
        // before the files and views are checked.
        deleteDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(first.exists() || clip.exists());
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        // An empty menu shows that selection mode has ended once everything is deleted.
        assertEquals(Collections.emptyList(), menuTitles());
    }

    @Test
    public void cancelKeepsTheVideosAndOkClearsTheSelection() throws Exception {
        launchWithTwoVideos();
        longClick(row("1.mp4"));

        // The negative button must leave both files on disk and both rows in the list.
        deleteDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.exists() && clip.exists());
        assertEquals(Arrays.asList("1.mp4", "clip.mp4"), titles());

        // After ok clears the selection, the next tap plays the video rather than selecting it.
        clickMenu("ok");
        assertEquals(Collections.emptyList(), menuTitles());
        click(row("1.mp4"));
        // getNextStartedActivity pops the earliest intent that has not yet been read, which here
        // is the play intent from the tap.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareSendsTheSelectedVideoThroughAChooser() throws Exception {
        launchWithTwoVideos();
        longClick(row("clip.mp4"));
        clickMenu("share");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT; its stream must be the file
        // URI of the single selected video.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Sharing also ends selection mode, so the menu is empty afterwards.
        assertEquals(Collections.emptyList(), menuTitles());
    }

    @Test
    public void tapPlaysTheVideo() throws Exception {
        launchWithTwoVideos();
        click(row("1.mp4"));

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(Uri.fromFile(first), play.getData());
    }
}
