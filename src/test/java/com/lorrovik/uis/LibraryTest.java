/*
 * Checks the library's HTTP client, table builder, image loader and background task against a
 * local HTTP server and the Robolectric main looper. Each test starts its work and then waits with
 * TestSupport.await, which idles the main looper until a callback has written its result. The
 * server is created fresh before every test on a free port and stopped after it. Tests build
 * request addresses through url() because only the server knows that port.
 */
package com.lorrovik.uis;

import static com.wellenia.tech.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lorrovik.uis.common.Callable;
import com.lorrovik.uis.common.async.WorkTask;
import com.lorrovik.uis.dao.DaoConfig;
import com.lorrovik.uis.dao.DaoManager;
import com.lorrovik.uis.dao.QueryBuilder;
import com.lorrovik.uis.net.HttpRequest;
import com.lorrovik.uis.net.request.JsonRequestBody;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppConfig.initializer.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system choose a free port, so parallel runs do not collide; url() reads
        // the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                // The reply is the request body with "got " in front, so the test can tell that
                // the body reached the server and that the reply reached the callback.
                body = ("got " + new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/missing", exchange -> {
            // A length of -1 sends the 404 with no body, which gives the client's error path a
            // response without content.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, so the next test can bind its own server.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Records whichever callback fires. The tests wait until either field is set, so a failure
     * ends the wait and shows up in the assertion instead of hitting the ten-second timeout.
     */
    private static class Result implements Callable.ResultCallback<String> {
        String body;
        Throwable error;

        public void onSuccess(String result) {
            body = result;
        }

        public void onFailure(Throwable throwable, int errorCode) {
            error = throwable;
        }
    }

    @Test
    public void postHandsTheBodyToTheCallbackAndAnErrorStatusToTheFailurePath() {
        HttpRequest request = new HttpRequest(url("/echo"));
        request.setBody(new JsonRequestBody("{\"a\":1}"));
        Result ok = new Result();
        AppConfig.getHttpClient().post(request, ok);
        // Until the main looper is idled, the callbacks may not have run, so the fields cannot be
        // read straight after post.
        await(() -> ok.body != null || ok.error != null);
        assertEquals("got {\"a\":1}", ok.body);

        HttpRequest missing = new HttpRequest(url("/missing"));
        missing.setBody(new JsonRequestBody("{}"));
        Result failed = new Result();
        AppConfig.getHttpClient().post(missing, failed);
        await(() -> failed.body != null || failed.error != null);
        // The 404 must reach onFailure; a null body with a null error would already have failed
        // inside await.
        assertNotNull(failed.error);
    }

    @Test
    public void queryBuilderStoresFindsCountsAndUpdatesRows() {
        // The name "libtest" and version 1 select the database file this test writes to.
        DaoManager dao = AppConfig.getDatabase(new DaoConfig().setDbName("libtest").setDbVersion(1));
        new QueryBuilder(dao, "item").addColumnDefinition("name TEXT").addColumnDefinition("qty INTEGER").createTable();
        new QueryBuilder(dao, "item").value("name", "bolt").value("qty", 3).insert();
        new QueryBuilder(dao, "item").value("name", "nut").value("qty", 5).insert();

        assertEquals(2, new QueryBuilder(dao, "item").count());
        Map<String, Object> nut = new QueryBuilder(dao, "item").select("name,qty").where("name = 'nut'").findFirst();
        // The INTEGER column comes back in the row map as a Long, so the expected value is 5L, not
        // 5.
        assertEquals(5L, nut.get("qty"));

        new QueryBuilder(dao, "item").value("qty", 7).where("name = 'bolt'").update();
        assertEquals(7L, new QueryBuilder(dao, "item").select("qty").where("name = 'bolt'").findFirst().get("qty"));
        // After the update the rows are bolt with 7 and nut with 5, so "qty > 6" matches only bolt
        // and the count is 1.
        assertEquals(1, new QueryBuilder(dao, "item").where("qty > 6").count());
    }

    @Test
    public void imageLoaderDecodesAFileAndShowsItOnAnImageView() throws Exception {
        // An 8 by 6 bitmap is used so that the width of 8 checked below comes from the decoded
        // file.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        AppConfig.getImageLoader().display(view, file.getAbsolutePath());
        // The drawable is set asynchronously; the wait ends once a BitmapDrawable is showing.
        await(() -> view.getDrawable() instanceof BitmapDrawable);
        assertEquals(8, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void imageLoaderShowsAnHttpImageWhoseNameHasAnEncodedQuestionMark() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // Each pixel is set from its position and made fully opaque with 0xff000000.
                bitmap.setPixel(x, y, 0xff000000 | ((x * 40 + y) * 0x9E3779B1));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.createContext("/img", exchange -> {
            byte[] body = png.toByteArray();
            // getRawPath keeps %3F encoded. A loader that decodes it to "?" sends a request whose
            // raw path is "/img/a" with a query, and that request gets a 404.
            boolean named = "/img/a%3Fb.png".equals(exchange.getRequestURI().getRawPath());
            exchange.sendResponseHeaders(named ? 200 : 404, named ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (named) {
                    out.write(body);
                }
            }
        });
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        AppConfig.getImageLoader().display(view, url("/img/a%3Fb.png"));
        await(() -> view.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void workTaskRunsItsWorkOffTheMainThreadAndItsResultOnIt() {
        // Arrays are used so the anonymous task can write results that the test thread reads.
        final Thread[] threads = new Thread[2];
        final Object[] result = new Object[1];
        new WorkTask<String>() {
            protected String doInBackground(Object... args) {
                threads[0] = Thread.currentThread();
                return "done " + args[0];
            }

            protected void onResult(Object... values) {
                threads[1] = Thread.currentThread();
                // The test reads the background result at index 1 of the values that onResult
                // receives.
                result[0] = values[1];
            }
        }.submit("work");
        await(() -> result[0] != null);
        assertEquals("done work", result[0]);
        // The background thread must differ from the main looper's thread, while onResult must run
        // on that thread.
        assertNotEquals(Looper.getMainLooper().getThread(), threads[0]);
        assertEquals(Looper.getMainLooper().getThread(), threads[1]);
        assertTrue(threads[0] != null);
    }
}
