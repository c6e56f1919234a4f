/*
 * Drives the app under Robolectric from a plain main: JUnitCore runs the single test method,
 * prints any failure traces and exits with 1 on failure. run starts ApiServer on a port the system
 * picks and sets HumAPIClient.BASE_URL before it launches the launcher activity. It then relies on
 * waitFor, which advances the main looper and sleeps in 50 ms steps so that replies from other
 * threads can land. Actions come from the phone.do system property, split on whitespace, and a
 * numbered action takes the next token as a 1-based position. started rebuilds each activity the
 * app starts from its last started intent, and printMain and printFolder report the resulting
 * views and saved files.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.humvid.R;
import com.example.humvid.activity.HumVideoAdapter;
import com.example.humvid.retrofit.HumAPIClient;
import com.example.humvid.retrofit.HumVideo_Model;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the phone, which is not here: Robolectric hosts the app. It starts the API
 * server's stand-in on a free loopback port, points the app at it, starts the launcher activity
 * named in the manifest, lets the answers arrive and prints what the main screen shows. Then it
 * does what its arguments say, in order, and prints each screen:
 * "category N" taps the strip's row N; "scroll" scrolls the grid to its end; "open N" taps the
 * grid's entry N (a video) and shows the preview; "download" taps the preview's download button;
 * "album" taps the album button. Not a test: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        HttpServer server = ApiServer.start(0, Paths.get("stubs"));
        HumAPIClient.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Activity main = launcher();
        RecyclerView categories = main.findViewById(R.id.all_category);
        RecyclerView videos = main.findViewById(R.id.all_videos);
        waitFor(15000, () -> categories.getAdapter() != null && videos.getAdapter() != null);
        waitFor(2000, () -> false);
        printMain(main);

        List<String> actions = Arrays.asList(System.getProperty("phone.do", "").trim().split("\\s+"));
        Activity preview = null;
        for (int i = 0; i < actions.size(); i++) {
            String action = actions.get(i);
            if (action.equals("category")) {
                int row = Integer.parseInt(actions.get(++i)) - 1;
                categories.findViewHolderForAdapterPosition(row).itemView.performClick();
                waitFor(2000, () -> false);
                printMain(main);
            } else if (action.equals("scroll")) {
                videos.scrollToPosition(videos.getAdapter().getItemCount() - 1);
                waitFor(2000, () -> false);
                printMain(main);
            } else if (action.equals("open")) {
                int position = Integer.parseInt(actions.get(++i)) - 1;
                videos.scrollToPosition(position);
                waitFor(2000, () -> false);
                videos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_thumb).performClick();
                preview = started(main);
                VideoView video = preview.findViewById(R.id.video_view);
                System.out.println("== Preview: " + ((TextView) preview.findViewById(R.id.video_name)).getText()
                        + ", playing " + shadowOf(video).getVideoURIString());
            } else if (action.equals("download")) {
                View button = preview.findViewById(R.id.download);
                Object before = button.getBackground();
                button.performClick();
                waitFor(2000, () -> button.getBackground() != before);
                System.out.println("== Download: toast \"" + ShadowToast.getTextOfLatestToast() + "\", button "
                        + (shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.right ? "marked saved" : "unchanged"));
                printFolder();
            } else if (action.equals("album")) {
                main.findViewById(R.id.creation).performClick();
                RecyclerView album = started(main).findViewById(R.id.album_list);
                System.out.println("== Album: " + album.getAdapter().getItemCount() + " saved video(s)");
                printFolder();
            } else if (!action.isEmpty()) {
                System.out.println("== Unknown action: " + action);
            }
        }
        server.stop(0);
    }

    private static Activity launcher() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.humvid");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type).setup().visible().get();
    }

    private static Activity started(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Runs the main looper, in real time too, until the condition holds or the time is up.
     */
    private static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void printMain(Activity main) {
        StringBuilder out = new StringBuilder("== Main screen\nCategories:");
        ViewGroup strip = main.findViewById(R.id.all_category);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View row = strip.getChildAt(i);
            boolean selected = row.findViewById(R.id.selected1).getVisibility() == View.VISIBLE;
            out.append(selected ? " [" : " ").append(((TextView) row.findViewById(R.id.cat_title)).getText()).append(selected ? "]" : "");
        }
        RecyclerView grid = main.findViewById(R.id.all_videos);
        out.append("\nVideos, in grid order:");
        if (grid.getAdapter() instanceof HumVideoAdapter) {
            List<HumVideo_Model> list = ((HumVideoAdapter) grid.getAdapter()).video_arr;
            for (int i = 0; i < list.size(); i++) {
                out.append(String.format("%n %3d. %s", i + 1, list.get(i) == null ? "(ad slot)" : list.get(i).getVname()));
            }
        }
        if (main.findViewById(R.id.no_data).getVisibility() == View.VISIBLE) {
            out.append("\n(no data)");
        }
        if (main.findViewById(R.id.animationView).getVisibility() == View.VISIBLE) {
            out.append("\n(offline animation)");
        }
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            out.append("\nPromo dialog: ").append(((TextView) dialog.findViewById(R.id.appname)).getText())
                    .append(" - ").append(((TextView) dialog.findViewById(R.id.desc)).getText())
                    .append(" [").append(((TextView) dialog.findViewById(R.id.rate)).getText()).append("]");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("\nLast toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        System.out.println(out);
    }

    private static void printFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        String[] names = folder.list();
        System.out.println("Folder " + folder + ": " + (names == null ? "(none)" : Arrays.toString(names)));
    }
}
