/*
 * Exercises PreviewActivity's share grid and its saving step. open() builds the launch intent
 * through PreviewActivity.start from a plain host activity, so the extras match what the app
 * itself sends, then launches the preview with it. The first test installs two packages. It checks
 * that the grid lists Messenger, WhatsApp and a catch-all entry in that order, and that picking
 * each one sends the video file as EXTRA_STREAM. The second test hands over a render from a
 * numbered sub-folder and checks that the render is moved into the record folder under its number,
 * with shares pointing at the moved file.
 */
package com.prirovik.videoeditor.funimate.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import com.prirovik.share.R;
import com.prirovik.share.target.ShareTarget;
import com.prirovik.videoeditor.funimate.StorageUtils;
import com.prirovik.videoeditor.funimate.api.beans.MyVideo;
import com.prirovik.videoeditor.funimate.preview.presenter.MediaFixtures;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    @Before
    public void setUp() {
        // External storage is reported as mounted before any StorageUtils path or activity is
        // created in the tests.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private PreviewActivity open(File video) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Going through start rather than a hand-built intent keeps the extra keys identical to
        // the ones PreviewActivity reads.
        PreviewActivity.start(caller, new MyVideo(video.getPath(), null), "FROM_EFFECT_VIDEO");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Both packageName fields are set so that lookups through either the package info or its
        // application info find the app in the shadow package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void listsInstalledTargetsAndSharesTheVideoToTheChosenOne() throws Exception {
        install("com.whatsapp");
        install("com.facebook.orca");
        File video = MediaFixtures.video(new File(StorageUtils.getRecordDir(), "saved.mp4"));
        PreviewActivity activity = open(video);

        GridView grid = (GridView) activity.findViewById(
                com.prirovik.videoeditor.funimate.R.id.preview_share_grid);
        // Three entries: the two installed targets plus the catch-all share entry.
        assertEquals(3, grid.getAdapter().getCount());
        int[] names = {R.string.share_messenger_name, R.string.share_whatsapp, R.string.share_others};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((ShareTarget) grid.getAdapter().getItem(i)).getNameResId());
        }

        // Position 1 is WhatsApp, by the order checked above. Its share is a plain started
        // ACTION_SEND addressed to that package.
        grid.performItemClick(null, 1, 1);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.fromFile(video), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Messenger at position 0 is started for a result instead, so it is read from the
        // for-result queue.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult messenger = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.orca", messenger.intent.getPackage());
        assertEquals(Uri.fromFile(video), messenger.intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void savesARenderWithoutMusicIntoTheAppFolderFirst() throws Exception {
        File render = MediaFixtures.video(new File(StorageUtils.getRecordSubDir("7"), "7.record.mp4"));
        PreviewActivity activity = open(render);
        // Saving shows a dialog. The loop polls until the dialog closes, up to 1000 rounds of 20
        // ms (about 20 s), and idles the main looper so callbacks posted by the background work
        // can run.
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 1000 && loading.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The render "7/7.record.mp4" no longer exists and "7.mp4" does, so it was moved rather
        // than copied.
        assertFalse(render.exists());
        File saved = new File(StorageUtils.getRecordDir(), "7.mp4");
        assertTrue(saved.exists());
        // The first entry here opens a chooser, so the actual send intent is read from the
        // chooser's EXTRA_INTENT.
        grid(activity).performItemClick(null, 0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(com.prirovik.videoeditor.funimate.R.id.preview_share_grid);
    }
}
