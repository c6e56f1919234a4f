/*
 * A fresh instance per test binds port 0 so the system picks a free port. It installs default
 * answers: three categories, twelve videos per page with next token "2", and no dialogue entries.
 * Tests replace any answer with json or answers.put before starting an activity. The static
 * helpers start the main screen and run Robolectric's paused main looper alongside real time,
 * because answers come from the server's own threads.
 */
package com.example.humvid.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.humvid.retrofit.HumAPIClient;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The tests' own API server on loopback: each path answers what the test sets, from the request
 * body; every request is recorded as "path body". The app is pointed at it.
 */
class TestApi {
    /**
     * The server's handler threads add to this list while the test thread reads it, hence a
     * copy-on-write list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Keyed by request path only; each function gets the request body and returns the raw response
     * bytes.
     */
    final Map<String, Function<String, byte[]>> answers = new ConcurrentHashMap<>();
    final HttpServer server;
    final String url;

    TestApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(path + " " + body);
            Function<String, byte[]> answer = answers.get(path);
            // A path with no answer gets an empty 404, which the app sees as a failed call.
            byte[] out = answer == null ? new byte[0] : answer.apply(body);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            // Closing the stream ends the exchange.
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        });
        server.start();
        // The same URL prefixes the category images, thumbnails and video URLs, so the downloads
        // also reach this server.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        HumAPIClient.BASE_URL = url;
        json("/categories", body -> "{\"data\":[" + category(1) + "," + category(2) + "," + category(3) + "]}");
        // The regex cuts the category id out of the body; a body with "cid":"2" gives "c2 v1" to
        // "c2 v12".
        json("/videos", body -> videos(body.replaceAll(".*\"cid\":\"(\\w+)\".*", "$1"), 12, "2"));
        json("/dialogue", body -> "{\"data\":[]}");
    }

    void json(String path, Function<String, String> answer) {
        // Wraps a string answer as UTF-8 bytes.
        answers.put(path, body -> answer.apply(body).getBytes(StandardCharsets.UTF_8));
    }

    String category(int id) {
        return "{\"id\":\"" + id + "\",\"catname\":\"Category " + id + "\",\"catimg\":\"" + url + "c" + id + ".png\"}";
    }

    /** A page of count videos of the category, named "c<cid> v<n>", with the given next page. */
    String videos(String cid, int count, String nextpage) {
        StringBuilder data = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            data.append(i > 1 ? "," : "").append("{\"vname\":\"c").append(cid).append(" v").append(i)
                    .append("\",\"vthumb\":\"").append(url).append("t.png\",\"vurl\":\"").append(url).append("v").append(i).append(".mp4\"}");
        }
        return "{\"nextpage\":\"" + nextpage + "\",\"data\":[" + data + "]}";
    }

    long count(String path) {
        // The trailing space keeps a path from counting longer paths that start with it.
        return requests.stream().filter(r -> r.startsWith(path + " ")).count();
    }

    /** Starts the launcher activity and lets the categories and the first page arrive. */
    static HumVideoMainActivity startMain() throws InterruptedException {
        HumVideoMainActivity activity = Robolectric.buildActivity(HumVideoMainActivity.class).setup().visible().get();
        // The activity sets its video adapter and the category strip's adapter only when the
        // answers have arrived; settle then gives the views time to lay out.
        idleUntil(() -> activity.videoAdapter != null && HumVideoMainActivity.all_category.getAdapter() != null);
        settle(200);
        return activity;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, in real time too, until the condition holds (ten seconds at most). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // On timeout it returns without failing, leaving the caller's assertions to report the
        // problem.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor runs the tasks due within the next 20 ms of looper time, and the real sleep
            // gives the server and Retrofit threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Lets pending answers arrive: the looper runs for the given time. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Reuses idleUntil with a condition that only elapsed time satisfies, so posted work keeps
        // running throughout.
        idleUntil(() -> System.currentTimeMillis() > end);
    }
}
