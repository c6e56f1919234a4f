/*
 * Robolectric tests of the main screen, run against TestApi's loopback server. Each test starts
 * HumVideoMainActivity and waits for the categories and the first page. It then checks the grid,
 * the category strip, paging, offline and failure handling, the promo dialog, the menu, back
 * handling and the ad slots. The activity keeps its lists and selection in statics, so each test
 * resets selectedCat and gets a new server, which tearDown stops.
 */
package com.example.humvid.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.example.humvid.R;
import com.example.humvid.retrofit.HumVideo_Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HumVideoMainActivityTest {
    TestApi api;

    @Before
    public void setUp() throws IOException {
        // The first page request sends selectedCat as cid, and a previous test may have left
        // another category in it.
        HumVideoMainActivity.selectedCat = "1";
        api = new TestApi();
    }

    @After
    public void tearDown() {
        api.server.stop(0);
    }

    /**
     * Null-safe because ad slots are null entries in the video list.
     */
    static String name(HumVideo_Model video) {
        return video == null ? null : video.getVname();
    }

    @Test
    public void startShowsCategoriesAndFirstPageWithAnAdSlotAfterEveryFifthVideo() throws Exception {
        HumVideoMainActivity activity = TestApi.startMain();

        // The first page is asked for with the token "1" and the category held in selectedCat.
        assertTrue(api.requests.contains("/videos {\"cid\":\"1\",\"nextpage\":\"1\"}"));
        assertEquals("Category 1", TestApi.text(HumVideoMainActivity.all_category.getChildAt(0), R.id.cat_title));
        assertEquals(3, HumVideoMainActivity.all_category.getAdapter().getItemCount());
        ArrayList<HumVideo_Model> videos = activity.videoAdapter.video_arr;
        assertEquals(14, videos.size());
        assertNull(videos.get(5));
        assertNull(videos.get(11));
        assertEquals("c1 v5", name(videos.get(4)));
        assertEquals("c1 v12", name(videos.get(13)));
        assertEquals("c1 v1", TestApi.text(HumVideoMainActivity.all_videos.getChildAt(0), R.id.video_name));
    }

    @Test
    public void categoryTapLoadsItsVideosAndMovesTheHighlight() throws Exception {
        HumVideoMainActivity activity = TestApi.startMain();
        RecyclerView strip = HumVideoMainActivity.all_category;

        // Tapping the second card selects category 2. idleUntil waits for its first video to
        // replace category 1's, and settle then lets the strip redraw.
        strip.getChildAt(1).performClick();
        TestApi.idleUntil(() -> "c2 v1".equals(name(activity.videoAdapter.video_arr.get(0))));
        TestApi.settle(200);

        assertEquals("2", HumVideoMainActivity.selectedCat);
        assertEquals(14, activity.videoAdapter.video_arr.size());
        // selected1 is the highlight marker on each strip card, and only the tapped card may show
        // it.
        assertEquals(View.GONE, strip.getChildAt(0).findViewById(R.id.selected1).getVisibility());
        assertEquals(View.VISIBLE, strip.getChildAt(1).findViewById(R.id.selected1).getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilTheServerAnswersZero() throws Exception {
        // Page 1 answers 12 videos with token "2", and page 2 answers 3 videos with token "0".
        api.json("/videos", body -> body.contains("\"nextpage\":\"1\"") ? api.videos("1", 12, "2") : api.videos("1", 3, "0"));
        HumVideoMainActivity activity = TestApi.startMain();
        ArrayList<HumVideo_Model> videos = activity.videoAdapter.video_arr;

        // Showing position 13 of 14 brings the end within the listener's threshold, so page 2 is
        // asked for; 14 entries plus 3 videos give 17, with no slot added.
        HumVideoMainActivity.all_videos.scrollToPosition(13);
        TestApi.idleUntil(() -> videos.size() == 17);
        assertTrue(api.requests.contains("/videos {\"cid\":\"1\",\"nextpage\":\"2\"}"));
        // each loaded page is appended in reverse
        assertEquals("c1 v3", name(videos.get(14)));
        assertEquals("c1 v1", name(videos.get(16)));

        // After the "0" token, even the new end must send no third request, so /videos stays at
        // two calls.
        HumVideoMainActivity.all_videos.scrollToPosition(16);
        TestApi.settle(500);
        assertEquals(2, api.count("/videos"));
    }

    @Test
    public void offlineTheAnimationShowsAndNothingIsAsked() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity must show the animation view and send neither
        // request.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        HumVideoMainActivity activity = Robolectric.buildActivity(HumVideoMainActivity.class).setup().get();
        TestApi.settle(500);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationView).getVisibility());
        assertEquals(0, api.count("/categories") + api.count("/videos"));
    }

    @Test
    public void anAnswerWithoutDataShowsNoData() throws Exception {
        // Empty categories and a videos answer with no data field: once progress hides, no_data
        // must show and the grid must hide.
        api.json("/categories", body -> "{\"data\":[]}");
        api.json("/videos", body -> "{\"nextpage\":\"0\"}");
        HumVideoMainActivity activity = Robolectric.buildActivity(HumVideoMainActivity.class).setup().get();
        TestApi.idleUntil(() -> activity.findViewById(R.id.progreee).getVisibility() == View.GONE && api.count("/categories") == 1);
        TestApi.settle(300);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.all_videos).getVisibility());
        // An empty category list never gets an adapter.
        assertNull(HumVideoMainActivity.all_category.getAdapter());
    }

    @Test
    public void aFailedCallShowsAToast() throws Exception {
        // With the server stopped every call fails to connect, and the activity reports this as a
        // toast; only the toast's presence is checked.
        api.server.stop(0);
        Robolectric.buildActivity(HumVideoMainActivity.class).setup();
        TestApi.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds a dialogue answer with one entry; type, must and newversionname are inserted per test
     * as raw strings.
     */
    static String promo(String type, String must, String newversionname) {
        return "{\"data\":[{\"icon_app\":\"\",\"name\":\"Promo app\",\"des\":\"Try it\",\"packag\":\"https://example.com/promo\","
                + "\"must\":\"" + must + "\",\"what\":\"Install\",\"newversionname\":\"" + newversionname + "\",\"type\":\"" + type + "\"}]}";
    }

    @Test
    public void thePromoDialogShowsTheEntryAndItsInstallButtonSendsTheLink() throws Exception {
        // A normal entry with must "true" keeps the dismiss button, yes, visible. The install
        // button is labelled with what, opens packag as the started intent's data, and then closes
        // the dialog.
        api.json("/dialogue", body -> promo("normal", "true", "1.0"));
        HumVideoMainActivity activity = TestApi.startMain();
        TestApi.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();

        assertTrue(dialog.isShowing());
        assertEquals("Promo app", TestApi.text(view, R.id.appname));
        assertEquals("Try it", TestApi.text(view, R.id.desc));
        assertEquals("Install", TestApi.text(view, R.id.rate));
        assertEquals(View.VISIBLE, view.findViewById(R.id.yes).getVisibility());

        view.findViewById(R.id.rate).performClick();
        assertEquals("https://example.com/promo", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anUpdateEntryShowsOnlyForAnotherVersionAndMustFalseHidesDismiss() throws Exception {
        // With "1.0" no dialog appears and with "2.0" one does; the test relies on "1.0" being
        // treated as the running version.
        api.json("/dialogue", body -> promo("update", "false", "1.0"));
        TestApi.startMain();
        TestApi.settle(300);
        assertNull(ShadowDialog.getLatestDialog());

        api.json("/dialogue", body -> promo("update", "false", "2.0"));
        // must "false" makes the dialog non-cancelable and hides yes, leaving no dismiss control.
        TestApi.startMain();
        TestApi.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.yes).getVisibility());
    }

    @Test
    public void theMenuRatesAndSharesTheStoreLink() throws Exception {
        HumVideoMainActivity activity = TestApi.startMain();
        // Rate opens the store page over http; share offers the same page over https through a
        // chooser.
        String store = "play.google.com/store/apps/details?id=com.example.humvid";

        activity.findViewById(R.id.more_pop).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the menu item, as a tap on that item would
        // do.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.rate_app));
        assertEquals("http://" + store, shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.share_app));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://" + store, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backOnceShowsAToastAndTwiceWithinTwoSecondsExits() throws Exception {
        HumVideoMainActivity activity = TestApi.startMain();

        // The first press only warns. After 2.1 s the warning has expired, so the second press
        // warns again, and only the third press, within two seconds of the second, finishes.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        TestApi.settle(2100);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theStartAsksForStorageAndEveryAdSlotAsksForItsAdAndStaysEmptyOnError() throws Exception {
        // One page of 12 with token "0" gives slots at 5 and 11 and no further paging.
        api.json("/videos", body -> api.videos("1", 12, "0"));
        HumVideoMainActivity activity = TestApi.startMain();
        // The start must have asked for both storage permissions, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        RecyclerView grid = HumVideoMainActivity.all_videos;
        // Scrolling past each slot binds its row and requests its ad. The test checks that the
        // load failed and logged under the slot's position, that the container stayed empty, and
        // that the next row still shows its video.
        for (int slot : new int[]{5, 11}) {
            grid.scrollToPosition(slot + 1);
            TestApi.settle(800);
            assertTrue(ShadowLog.getLogsForTag(Admob_Utils.TAG).stream().anyMatch(log -> log.msg.startsWith("native ad " + slot + " failed")));
            ViewGroup container = grid.findViewHolderForAdapterPosition(slot).itemView.findViewById(R.id.fb_native_ad_container);
            assertEquals(0, container.getChildCount());
            assertEquals(name(activity.videoAdapter.video_arr.get(slot + 1)),
                    TestApi.text(grid.findViewHolderForAdapterPosition(slot + 1).itemView, R.id.video_name));
        }
        // The activity's banner was also requested, failed, and left its container empty.
        assertTrue(ShadowLog.getLogsForTag(Admob_Utils.TAG).stream().anyMatch(log -> log.msg.startsWith("native banner ad failed")));
        assertEquals(0, activity.<ViewGroup>findViewById(R.id.native_banner_ad_container).getChildCount());
    }
}
