/*
 * Robolectric tests of the screens reached from the main one: the preview and its download, the
 * album of saved videos, playing a saved video and deleting one. Each test starts from a fresh
 * TestApi, taps a view, and uses started() to build the activity that the tap launched from its
 * recorded intent. folder is the download location that the album reads.
 */
package com.example.humvid.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.humvid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PreviewAndAlbumTest {
    TestApi api;
    File folder;

    @Before
    public void setUp() throws Exception {
        // Reset so the grid holds category 1's videos, named "c1 v<n>".
        HumVideoMainActivity.selectedCat = "1";
        api = new TestApi();
        folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @After
    public void tearDown() {
        api.server.stop(0);
    }

    /** Builds the activity that the given one started last. */
    static Activity started(Activity from) throws ClassNotFoundException {
        // Takes the intent the activity recorded, loads its target class by name and builds that
        // class with the same intent, so extras such as the saved path reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
    }

    Activity openPreviewOfSecondVideo() throws Exception {
        HumVideoMainActivity main = TestApi.startMain();
        // Row 1 of the grid is the second video, so the preview should show "c1 v2" and its URL.
        HumVideoMainActivity.all_videos.getChildAt(1).findViewById(R.id.video_thumb).performClick();
        return started(main);
    }

    @Test
    public void aTapOnACardOpensItsPreviewAndOfflineNothing() throws Exception {
        Activity preview = openPreviewOfSecondVideo();

        assertTrue(preview instanceof HumPreview_Video_Activity);
        assertEquals("c1 v2", TestApi.text(preview.getWindow().getDecorView(), R.id.video_name));
        // The preview streams vurl as given: the server's URL followed by v2.mp4.
        assertEquals(api.url + "v2.mp4", shadowOf((VideoView) preview.findViewById(R.id.video_view)).getVideoURIString());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the network gone, a tap on the first card must start nothing; earlier started
        // intents are cleared first so that the null check sees only this tap.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(HumVideoMainActivity.humVideoMainActivity).clearNextStartedActivities();
        HumVideoMainActivity.all_videos.getChildAt(0).findViewById(R.id.video_thumb).performClick();
        assertNull(shadowOf(HumVideoMainActivity.humVideoMainActivity).getNextStartedActivity());
    }

    @Test
    public void aDownloadFromThePreviewSavesTheServersBytesAndMarksTheButton() throws Exception {
        // Random bytes from a fixed seed: the saved file must match them byte for byte.
        byte[] video = new byte[5000];
        new Random(7).nextBytes(video);
        api.answers.put("/v2.mp4", body -> video);
        Activity preview = openPreviewOfSecondVideo();

        preview.findViewById(R.id.download).performClick();
        TestApi.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Download Successfully..", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The saved name is six dot-separated digit groups, the first of four digits, then an
        // underscore and the URL's last path segment.
        assertTrue(saved[0].getName().matches("\\d{4}(\\.\\d\\d){5}_v2\\.mp4"));
        assertArrayEquals(video, Files.readAllBytes(saved[0].toPath()));
        // A successful download switches the button's background to R.drawable.right.
        assertEquals(R.drawable.right, shadowOf(preview.findViewById(R.id.download).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesTheButtonUnmarked() throws Exception {
        // No answer is set for /v2.mp4, so the server replies 404 and the download fails.
        Activity preview = openPreviewOfSecondVideo();

        preview.findViewById(R.id.download).performClick();
        TestApi.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_download, shadowOf(preview.findViewById(R.id.download).getBackground()).getCreatedFromResId());
    }

    File save(String name) throws Exception {
        // mkdirs is needed because the folder does not exist until something has been saved.
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void theAlbumListsTheSavedVideosAndATapPlaysOne() throws Exception {
        File first = save("2026.01.01.10.00.00_a.mp4");
        save("2026.01.02.10.00.00_b.mp4");
        HumVideoMainActivity main = TestApi.startMain();

        main.findViewById(R.id.creation).performClick();
        Activity album = started(main);
        RecyclerView list = album.findViewById(R.id.album_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Tapping row 0, the first file by name, opens the saved-video player with that file's
        // absolute path.
        list.getChildAt(0).performClick();
        Activity player = started(album);
        assertTrue(player instanceof HumVideoSave_Video_Activity);
        assertEquals(first.getAbsolutePath(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheFileAndItsRow() throws Exception {
        File first = save("2026.01.01.10.00.00_a.mp4");
        save("2026.01.02.10.00.00_b.mp4");
        RecyclerView list = Robolectric.buildActivity(HumAlbum_Activity.class).setup().visible().get().findViewById(R.id.album_list);

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dialog's click handling and any posted list update before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.exists());
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
