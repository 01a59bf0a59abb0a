/*
 * Wraps an ACTION_SEND intent for one video file in a system chooser through a static helper, so
 * callers need no instance of the activity.
 */
package com.velrera.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

/**
 * The app's capture screen. Its camera code is not part of this source; only the share helper
 * that the video list uses is here.
 */
public class CaptureActivity extends AppCompatActivity {

    /**
     * function shareVideo
     * opens a chooser to send the video file to another app
     */
    public static void shareVideo(Context context, String title, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        // The stream is a file: URI built from the path as given, and nothing here checks that the
        // file exists.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // No new-task flag is set, so the context is expected to be an Activity; the title serves
        // as both the subject extra and the chooser heading.
        context.startActivity(Intent.createChooser(intent, title));
    }
}
