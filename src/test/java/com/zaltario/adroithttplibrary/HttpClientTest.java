/*
 * Tests HttpRequest and HttpManager against an HttpServer on loopback at a free port. A single
 * handler counts hits per path and answers by path with an echo of the request, a zip built in
 * setUp, a file with a server-chosen name, an empty 500, a reply held back by a latch, or a 404.
 * Background requests report through Recorder. await pumps the main looper and then joins the
 * manager's worker thread, read by reflection from httpExec, so assertions run after the worker is
 * done. The hits map and both latches are shared between server threads and test code; tearDown
 * releases the slow handler before stopping the server.
 */
package com.zaltario.adroithttplibrary;

import android.app.Application;
import android.os.Looper;

import com.brivevik.arctripsurvey.TestSupport;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: the HTTP library against a server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private Application app;
    private HttpServer server;
    private String base;
    /**
     * Hit counts keyed by path; concurrent because handler threads from the cached pool run in
     * parallel. A missing key means the path was never requested.
     */
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * slowArrived opens once the /slow handler is entered; slowRelease lets that handler reply,
     * and it waits at most 10 s.
     */
    private final CountDownLatch slowArrived = new CountDownLatch(1);
    private final CountDownLatch slowRelease = new CountDownLatch(1);
    private byte[] zip;

    /** Records the callbacks in order, each with whether it ran on the main thread. */
    private static class Recorder implements HttpCallback {
        /**
         * Synchronized because callbacks may come from the worker thread while the test thread
         * reads the list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        HttpResponse response;
        Exception error;

        private void add(String event) {
            // Appends " off main" when a callback is not on the main looper's thread, so expected
            // lists of bare names also prove main-thread delivery.
            events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }

        public void onHttpStart(int id, HttpRequest request) {
            add("start");
        }

        public void onHttpSuccess(int id, HttpRequest request, HttpResponse httpResponse) {
            response = httpResponse;
            add("success");
        }

        public void onHttpError(int id, HttpRequest request, Exception e) {
            error = e;
            add("error");
        }

        public void onHttpCancelled(int id, HttpRequest request) {
            add("cancelled");
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Two entries, one inside a folder, so the unzip check also covers creating a
        // subdirectory.
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("stops/a.txt"));
            out.write("alpha".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("b.txt"));
            out.write("beta".getBytes(StandardCharsets.UTF_8));
        }
        zip = bytes.toByteArray();

        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool, so a handler parked in /slow does not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
            // The request body is read fully for every path before the reply, GET included.
            byte[] body = readAll(exchange.getRequestBody());
            switch (path) {
                case "/echo":
                    // Replies "METHOD rawQuery|Content-Type|body"; a missing query or header
                    // prints as "null". A GET with q=a b and n=1 and no body gives "GET
                    // q=a+b&n=1|null|".
                    reply(exchange, 200, (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + "|"
                            + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                    break;
                case "/pack.zip":
                    reply(exchange, 200, zip);
                    break;
                case "/report":
                    exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.csv\"");
                    reply(exchange, 200, "a,b".getBytes(StandardCharsets.UTF_8));
                    break;
                case "/empty":
                    // Length -1 sends the headers with no body at all.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    break;
                case "/slow":
                    slowArrived.countDown();
                    try {
                        // Bounded wait; whether it timed out is ignored and the reply is sent
                        // either way.
                        slowRelease.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    reply(exchange, 200, "late".getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    reply(exchange, 404, "gone".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Releases the latch first, so no handler thread stays parked on it after the test.
        slowRelease.countDown();
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        // The exact body length is sent up front; closing the stream ends the exchange.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the main looper until the recorder has the event, then lets the background worker finish. */
    private void await(Recorder recorder, String event) throws Exception {
        // Up to 500 rounds of idle plus a 20 ms sleep, about 10 s, before the final checks.
        for (int i = 0; i < 500 && !recorder.events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // httpExec is private, so it is read by reflection; it is null when no worker exists, and
        // the join is capped at 10 s.
        Field worker = HttpManager.class.getDeclaredField("httpExec");
        worker.setAccessible(true);
        Thread thread = (Thread) worker.get(HttpManager.getInstance(app));
        if (thread != null) {
            thread.join(10000);
        }
        // One more idle delivers anything the worker posted while it was being joined.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.events + " lacks " + event, recorder.events.contains(event));
    }

    private Recorder inBackground(HttpRequest request, String event) throws Exception {
        Recorder recorder = new Recorder();
        request.executeInBackground(recorder);
        await(recorder, event);
        return recorder;
    }

    @Test
    public void backgroundRequestsAnswerOnTheMainThread() throws Exception {
        Recorder get = inBackground(new HttpRequest(1, base + "/echo", HttpRequest.GET, app)
                .addRequestParams("q", "a b").addRequestParams("n", "1"), "success");
        assertEquals(Arrays.asList("start", "success"), get.events);
        // The space in "a b" arrives as "+", the parameters keep their order, and a GET carries no
        // Content-Type and no body.
        assertEquals("GET q=a+b&n=1|null|", get.response.getResponseText());

        Recorder json = inBackground(new HttpRequest(2, base + "/echo", HttpRequest.POST, app)
                .addRequestBody("{\"a\":1}", HttpRequest.REQUEST_BODY_JSON), "success");
        assertEquals("POST null|application/json|{\"a\":1}", json.response.getResponseText());

        Recorder missing = inBackground(new HttpRequest(3, base + "/missing", HttpRequest.GET, app), "error");
        assertEquals(Arrays.asList("start", "error"), missing.events);
        // A 404 reaches onHttpError as an HttpException whose message is the response body "gone".
        assertTrue(missing.error instanceof HttpException);
        assertEquals("gone", missing.error.getMessage());
    }

    @Test
    public void currentThreadPostsFormAndMultipartBodies() throws Exception {
        // POST_ENCODE_URL sends the parameters as a urlencoded form body.
        HttpResponse form = new HttpRequest(4, base + "/echo", HttpRequest.POST, HttpRequest.POST_ENCODE_URL, app)
                .addRequestParams("name", "Jo Ann").addRequestParams("city", "Atlanta").executeOnCurrentThread();
        assertEquals("POST null|application/x-www-form-urlencoded|name=Jo+Ann&city=Atlanta", form.getResponseText());

        File photo = new File(app.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        String multipart = new HttpRequest(5, base + "/echo", HttpRequest.POST, app)
                .addRequestParams("note", "hello").addRequestParams("photo", photo).executeOnCurrentThread().getResponseText();
        String boundary = "----WebKitFormBoundary7MA4YWxkTrZu0gW";
        assertTrue(multipart, multipart.startsWith("POST null|multipart/form-data; boundary=" + boundary + "|"));
        assertTrue(multipart, multipart.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhello\r\n"));
        assertTrue(multipart, multipart.contains("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"photo.jpg\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\nJPEGDATA\r\n--" + boundary + "--"));

        HttpResponse missing = new HttpRequest(6, base + "/missing", HttpRequest.GET, app).executeOnCurrentThread();
        // On the current thread, a failure comes back inside the response as TYPE_EXCEPTION rather
        // than through a callback.
        assertEquals(HttpResponse.TYPE_EXCEPTION, missing.getType());
        assertTrue(missing.getException() instanceof HttpException);
        // An error status without a body still ends in an HttpException.
        HttpResponse empty = new HttpRequest(13, base + "/empty", HttpRequest.GET, app).executeOnCurrentThread();
        assertTrue(String.valueOf(empty.getException()), empty.getException() instanceof HttpException);
    }

    @Test
    public void downloadUnzipsIntoTheFolderAndIsCachedByUrlUntilCleared() throws Exception {
        File folder = new File(app.getFilesDir(), "gtfs");
        assertTrue(folder.mkdirs());
        // On the current thread, first in a fresh process, the file takes the server's name.
        HttpRequest report = new HttpRequest(12, base + "/report", HttpRequest.GET, app).downloadFile(folder.getPath(), HttpRequest.DOWNLOAD_FILENAME_SERVER, true);
        assertEquals(new File(folder, "report.csv"), report.executeOnCurrentThread().getResponseFile());
        assertEquals("a,b", new String(Files.readAllBytes(new File(folder, "report.csv").toPath()), StandardCharsets.UTF_8));

        Recorder first = inBackground(new HttpRequest(7, base + "/pack.zip", HttpRequest.GET, app)
                .downloadAndUnzip(folder.getPath(), HttpRequest.DOWNLOAD_FILENAME_URL, true), "success");
        assertEquals(new File(folder, "pack.zip"), first.response.getResponseFile());
        assertEquals("alpha", new String(Files.readAllBytes(new File(folder, "stops/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("beta", new String(Files.readAllBytes(new File(folder, "b.txt").toPath()), StandardCharsets.UTF_8));

        Recorder cached = inBackground(new HttpRequest(8, base + "/pack.zip", HttpRequest.GET, app)
                .downloadAndUnzip(folder.getPath(), HttpRequest.DOWNLOAD_FILENAME_URL, true), "success");
        assertEquals(new File(folder, "pack.zip"), cached.response.getResponseFile());
        // Still one hit: the second download of the same URL is served from the cache.
        assertEquals(1, hits.get("/pack.zip").get());
        // After the background worker closed the cache, the current thread still reads it.
        assertEquals(new File(folder, "report.csv"), report.executeOnCurrentThread().getResponseFile());
        assertEquals(1, hits.get("/report").get());

        // clearCache() must report true; the next download of the same URL then reaches the server
        // again, so the count goes to 2.
        assertTrue(HttpManager.getInstance(app).clearCache());
        inBackground(new HttpRequest(9, base + "/pack.zip", HttpRequest.GET, app)
                .downloadAndUnzip(folder.getPath(), HttpRequest.DOWNLOAD_FILENAME_URL, true), "success");
        assertEquals(2, hits.get("/pack.zip").get());
    }

    @Test
    public void cancelAllCancelsTheRunningAndTheQueuedRequests() throws Exception {
        Recorder slow = new Recorder();
        new HttpRequest(10, base + "/slow", HttpRequest.GET, app).executeInBackground(slow);
        // Waits until the server holds the slow request, so it is running when the second request
        // is queued behind it.
        assertTrue(slowArrived.await(10, TimeUnit.SECONDS));
        Recorder queued = new Recorder();
        new HttpRequest(11, base + "/echo", HttpRequest.GET, app).executeInBackground(queued);

        // Cancels with the slow request still running and the echo request still queued; the slow
        // reply is only released afterwards.
        HttpManager.getInstance(app).cancelAll(true);
        slowRelease.countDown();
        await(slow, "cancelled");
        // The running request saw start and then cancelled despite the server's late reply; the
        // queued one was cancelled without a start and never reached the server, so /echo has no
        // key.
        assertEquals(Arrays.asList("start", "cancelled"), slow.events);
        assertEquals(Collections.singletonList("cancelled"), queued.events);
        assertEquals(null, hits.get("/echo"));
    }

    @Test
    public void aRequestQueuedWhileTheWorkerClosesTheCacheStillRuns() throws Exception {
        // Digs out the cache helper object by reflection so the test can hold its monitor.
        Field source = HttpManager.class.getDeclaredField("adroitHttpDBSource");
        source.setAccessible(true);
        Field creator = AdroitHttpDBSource.class.getDeclaredField("databaseCreator");
        creator.setAccessible(true);
        Object cache = creator.get(source.get(HttpManager.getInstance(app)));
        Field worker = HttpManager.class.getDeclaredField("httpExec");
        worker.setAccessible(true);

        new HttpRequest(14, base + "/slow", HttpRequest.GET, app).executeInBackground(new Recorder());
        assertTrue(slowArrived.await(10, TimeUnit.SECONDS));
        // The worker thread that is serving the slow request.
        Thread first = (Thread) worker.get(HttpManager.getInstance(app));
        Recorder queued = new Recorder();
        // Holding the cache helper's lock stops the worker in its closing of the cache, after it
        // found the queue empty.
        synchronized (cache) {
            slowRelease.countDown();
            // Waits up to about 10 s for the worker to block on the held monitor.
            for (int i = 0; i < 500 && first.getState() != Thread.State.BLOCKED; i++) {
                Thread.sleep(20);
            }
            assertEquals(Thread.State.BLOCKED, first.getState());
            // Queued while the worker is stuck in closing; await below demands that it still
            // succeeds.
            new HttpRequest(15, base + "/echo", HttpRequest.GET, app).executeInBackground(queued);
        }
        await(queued, "success");
    }
}
