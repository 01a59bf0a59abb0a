/*
 * Lists the video files in the snapcam folder of external storage, and lets the user share a
 * single selected video or delete selected videos after a confirmation. On creation it starts
 * Crashlytics if needed, logs a view event, and wires a vertical RecyclerView to a VideosAdapter
 * over the mVideos list; files are loaded only when read-storage permission is held or granted,
 * and a refusal closes the activity. The adapter reports selection changes by broadcasting
 * com.velrera.camera.SHOW_ACTION, and the receiver copies its flags and invalidates the menu so
 * onCreateOptionsMenu rebuilds the share, delete and clear items. The activity and the adapter
 * change the same list and the same selected flags.
 */
package com.velrera.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.velrera.camera.data.mVideo;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class VideoListActivity.
 * This class shows videos list recorded by the app
 */

public class VideoListActivity extends AppCompatActivity {

    private RecyclerView videos_list;
    private VideosAdapter adapter = null;
    /**
     * The adapter is given this same list instance, so clearing or removing entries here changes
     * what it shows once notifyDataSetChanged is called.
     */
    private List<mVideo> mVideos = new ArrayList<>();
    private View empty_view;

    //related to action bar items
    boolean showAction = false;
    /**
     * Both flags are set only by the broadcast receiver and are reset after a delete;
     * onCreateOptionsMenu reads them each time the menu is rebuilt.
     */
    boolean showShare = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //if there is no active fabric instance
        if (!Fabric.isInitialized()) {
            //initialize fabric
            Fabric.with(this, new Crashlytics());
        }
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("VideoListActivity")
                .putContentType("Activity")
                .putContentId("1"));


        setContentView(R.layout.activity_video_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new VideosAdapter(this, mVideos);

        empty_view = findViewById(R.id.empty_view);

        videos_list = findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        videos_list.setLayoutManager(linearLayoutManager);
        videos_list.setAdapter(adapter);

        // The permission check runs last because getVideos uses the adapter, videos_list and
        // empty_view assigned above.
        checkReadStoragePermission();
    }

    /**
     * function checkReadStoragePermission
     * get read storage permission
     */
    private void checkReadStoragePermission() {
        // Below API 23 read permission is granted at install time, so the files are loaded without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)   //on versions < 6 dont need to ask permissions since there permissions would be given on app install automaticely
        {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Both branches send the same request with code 1, so whether a rationale should
                // be shown makes no difference to what happens.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                            1);
                }
            } else {
                getVideos();

            }
        } else {
            getVideos(); //we have permission coz of android < 6
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 matches the request made in checkReadStoragePermission; any other code is
            // ignored.
            case 1: //read storage permission request
            {
                // If request is cancelled, the result arrays length is 0.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && permissions[0].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    //allowed (read permission) -> load the videos
                    getVideos();
                } else {
                    //Not allowed -> close app
                    finish();

                    // finishAffinity exists from API 16, so on older versions only this activity
                    // is finished.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finishAffinity();
                    }
                }
                // other 'case' lines to check for other
                // permissions this app might request.

            }
        }
    }

    /**
     * function getVideos
     * get the videos list
     */
    private void getVideos() {
        // Clearing first keeps a repeated call from adding every file a second time.
        mVideos.clear();
        File mDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/snapcam/");
        // The mkdirs result is ignored; when the folder already exists the call does nothing and
        // listing proceeds.
        mDirectory.mkdirs(); //in case we havent created this folder yet
        File[] files_list = mDirectory.listFiles();
        // listFiles returns null when the path is not a readable directory; then only an Answers
        // event is logged and the view visibilities are left as they are.
        if (files_list == null) {
            Answers.getInstance().logCustom(new CustomEvent("files_list=null"));
        } else {
            for (File f : files_list) {
                // Subdirectories are skipped, and a file is kept only when its name is guessed to
                // have a video type.
                if (f.isFile() && isVideoFile(f.getPath())) {
                    String title = f.getName();
                    String path = f.getPath();
                    // The modification time is turned into a display string with Date.toString and
                    // stored as the item's date text.
                    Date lastModDate = new Date(f.lastModified());
                    mVideos.add(new mVideo(path, lastModDate.toString(), title));
                }

            }
            // Shows the list when at least one video was found and the empty view otherwise.
            if (mVideos.size() > 0) {
                adapter.notifyDataSetChanged();
                videos_list.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
            } else {
                videos_list.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Check if file is a video file
     *
     * @param path the file path to check
     * @return true if file is a video file and false otherwise
     */
    public boolean isVideoFile(String path) {
        // The type is guessed from the file name alone, not its contents; e.g. a name whose
        // extension maps to video/mp4 passes because the type starts with "video", and an unknown
        // extension gives null and fails.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }


    /**
     * function onCreateOptionsMenu
     * creats menu options on action bar
     *
     * @param menu the menu that have to be shown
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // showShare arrives from the adapter's broadcast; calcSelected sets it only when exactly
        // one video is selected.
        if (showShare)
            menu.add(Menu.NONE, 1, Menu.NONE, "share").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    // Shares the first selected video and clears its flag; the rebind from
                    // notifyDataSetChanged makes the adapter recount the selection and broadcast
                    // again, which updates this menu.
                    for (mVideo mv : mVideos) {
                        if (mv.isSelected()) {
                            CaptureActivity.shareVideo(VideoListActivity.this, mv.getTitle(), mv.getPath());
                            mv.setSelected(false);
                            adapter.notifyDataSetChanged();
                            break;
                        }

                    }

                    // Returning false leaves the click unconsumed, so the activity's normal
                    // options-item handling can still receive it.
                    return false;
                }
            }).setIcon(android.R.drawable.ic_menu_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        if (showAction) {
            // The share, delete and ok items all use item id 1, so they are told apart only by
            // their own listeners.
            menu.add(Menu.NONE, 1, Menu.NONE, "del").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override

                public boolean onMenuItemClick(MenuItem menuItem) {

                    // The selection is copied when the delete item is tapped, so changes made
                    // while the dialog is open do not alter what gets deleted.
                    final List<mVideo> mvl = new ArrayList<>();

                    for (mVideo mv : mVideos) {
                        if (mv.isSelected()) {
                            mvl.add(mv);
                        }
                    }

                    // Setup Alert Dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoListActivity.this);
                    // The dialog is not cancelable, so the user must pick yes or cancel; cancel
                    // leaves the files and the selection as they are.
                    builder.setMessage(R.string.sure_delete)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // With no video selected, yes does nothing.
                                    if (mvl.size() > 0)
                                        deleteFiles(mvl);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                }
                            })
                            .setCancelable(false);


                    AlertDialog dialog = builder.create();
                    dialog.show();


                    return true;
                }
            }).setIcon(android.R.drawable.ic_menu_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            menu.add(Menu.NONE, 1, Menu.NONE, "ok").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override

                public boolean onMenuItemClick(MenuItem menuItem) {

                    // Clears every selection; each notifyDataSetChanged causes rebinds whose
                    // calcSelected finds no selection and broadcasts show=false, which hides these
                    // items.
                    for (mVideo mv : mVideos) {

                        mv.setSelected(false);
                        adapter.notifyDataSetChanged();
                    }


                    return true;
                }
            }).setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * function deleteFiles
     * delete files
     *
     * @param mvl video files to be deleted
     */
    private void deleteFiles(List<mVideo> mvl) {


        // Delete File
        for (mVideo mv : mvl) {

            // A file already missing from disk is skipped, and its entry stays in the list.
            File mFile = new File(mv.getPath());
            if (mFile.exists()) {
                boolean success = mFile.delete();
                if (success) {
                    // An entry is removed from the list only after its file was deleted, so a
                    // failed delete keeps the row and shows a toast.
                    removeFromRecyclerView(mv);
                } else {
                    Log.e("reali", "error on deleting " + mv.getTitle());
                    Toast.makeText(VideoListActivity.this, "error on deleting " + mv.getTitle(), Toast.LENGTH_SHORT).show();
                }

            }

        }
        // Visibility is worked out once, after every selected file has been handled.
        if (mVideos.size() > 0) {
            videos_list.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        } else {
            videos_list.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        }
        // Clearing both flags and invalidating the menu removes the share, delete and ok items
        // after a delete.
        showAction = false;
        showShare = false;
        invalidateOptionsMenu();

    }

    /**
     * function removeFromRecyclerView
     * remove video from rv
     *
     * @param mv video to be removed
     */
    private void removeFromRecyclerView(mVideo mv) {

        // Matching uses mVideo.equals through findObj, which is called again below to get the
        // index.
        if (findObj(mv) != -1) {

            // findObj returns an int, so the index form of List.remove is chosen, not
            // remove(Object).
            mVideos.remove(findObj(mv));
            adapter.notifyDataSetChanged();
        } else {
            Log.e("reali", "error on removing from rv " + mv.getTitle());
            Toast.makeText(VideoListActivity.this, "error on removing from rv " + mv.getTitle(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Linear scan returning the first index whose entry equals mv, or -1 when none does.
     */
    private int findObj(mVideo mv) {
        for (int i = 0; i < mVideos.size(); i++) {
            if (mVideos.get(i).equals(mv))
                return i;
        }
        return -1;
    }

    /**
     * function showActionReceiver
     * receives the selection state from the adapter and refreshes the action bar items
     */
    BroadcastReceiver showActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as false, so a broadcast without flags hides every action
            // item.
            showAction = intent.getBooleanExtra("show", false);
            showShare = intent.getBooleanExtra("share", false);
            invalidateOptionsMenu();

        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("com.velrera.camera.SHOW_ACTION");
        // The receiver is registered only while the activity is resumed, so selection broadcasts
        // sent while it is paused are not seen.
        registerReceiver(showActionReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(showActionReceiver);
    }
}
