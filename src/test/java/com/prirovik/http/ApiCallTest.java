/*
 * Robolectric tests run the HTTP client and the music sources against a local MusicServer that is
 * started for each test and stopped after it. HttpConfig is pointed at that server before any call
 * is made. The shared callback records each response together with the thread it ran on. The await
 * helper executes a call, polls until a response arrives and asserts that delivery happened on the
 * main looper thread. The tests cover the order of interceptor, then-step and body-checker stages,
 * following paging links, query encoding, failure mapping, cancellation and gzip decoding.
 */
package com.prirovik.http;

import android.app.Application;
import android.os.Looper;

import com.prirovik.http.config.HttpConfig;
import com.prirovik.http.middle.BodyChecker;
import com.prirovik.http.middle.GzipDecoder;
import com.prirovik.http.response.PageListResponseBase2;
import com.prirovik.music.beans.Audio;
import com.prirovik.music.network.ApiUrls;
import com.prirovik.music.network.MusicApi;
import com.prirovik.music.server.MusicServer;
import com.prirovik.music.source.CategoryNameAudioSource;
import com.prirovik.music.source.KeywordAudioSource;
import com.prirovik.music.beans.AudioCategory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import static com.prirovik.music.MusicServerSupport.startServer;
import static com.prirovik.music.MusicServerSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCallTest {
    private MusicServer server;
    private final List<Response> responses = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    /**
     * The lists only grow, so a test that awaits twice must clear both lists in between, or it
     * would read the earlier response.
     */
    private final Request.ResponseCallback callback = new Request.ResponseCallback() {
        @Override
        public void onResponse(Request request, Response response) {
            threads.add(Thread.currentThread());
            responses.add(response);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The server's base URL is passed here, with true as the last argument.
        HttpConfig.init(null, null, null, server.getBaseUrl(), "1.0", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first recorded response, which relies on the lists being empty before the call.
     */
    private Response await(ApiCall call) throws Exception {
        call.execute();
        waitFor(() -> !responses.isEmpty());
        // Responses must reach the callback on the main thread, not on the worker that did the
        // request.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        return responses.get(0);
    }

    @Test
    public void chainRunsInOrderAndDecodesAPageWithItsNextLink() throws Exception {
        final List<String> steps = new ArrayList<>();
        ApiCall call = MusicApi.audioList(ApiUrls.categoryNameAudioUrl("pop"), callback)
                .addInterceptor((request, response) -> steps.add("request " + request.getHeader("X-Platform")))
                .then((request, response) -> steps.add("then " + response.getBody().getClass().getSimpleName()))
                .bodyChecker(new BodyChecker() {
                    @Override
                    public void process(Request request, Response response) {
                        steps.add("body");
                        // Calling super keeps the default body check after the recorded step.
                        super.process(request, response);
                    }
                });
        Response response = await(call);
        assertTrue(response.isSuccessful());
        // Request interceptors first (after the platform headers), the then-list after the JSON
        // decoding, the body checker last.
        assertEquals("[request Android, then PageListResponseBase2, body]", steps.toString());
        // The unchecked cast matches the body type that the then-step reported as
        // PageListResponseBase2.
        PageListResponseBase2<Audio> page = (PageListResponseBase2<Audio>) response.getBody();
        assertEquals(3, page.getItems().size());
        assertEquals("Sunny Road", page.getItems().get(0).getTitle());
        assertEquals("The Walkers", page.getItems().get(0).getAuthor().getDisplayName());
        // The message argument shows the actual next link if the check fails.
        assertTrue(page.getNext(), page.getNext().endsWith("&page=2"));
    }

    @Test
    public void pagedSourceFollowsNextLinksToTheLastPage() throws Exception {
        AudioCategory pop = new AudioCategory();
        // The category name is set by reflection; only the name is needed to build the source's
        // URL.
        ReflectionHelpers.setField(pop, "name", "pop");
        final CategoryNameAudioSource source = new CategoryNameAudioSource(pop);
        // The expected counts grow 3, 6, then 7, so the pages hold 3, 3 and 1 items, and after the
        // third page no more remain.
        for (int expected : new int[]{3, 6, 7}) {
            assertTrue(source.isHasMore());
            assertTrue(source.load());
            // load only starts the request, so the test polls until the items have been appended.
            waitFor(() -> source.count() == expected);
        }
        assertFalse(source.isHasMore());
        // Index 6 is the seventh and last item, which came from the final page.
        assertEquals("Blue Umbrella", source.getItem(6).getTitle());
    }

    @Test
    public void searchTermIsEncoded() throws Exception {
        final KeywordAudioSource source = new KeywordAudioSource();
        // The term holds a space and an ampersand; unless they are encoded, the & would split the
        // query and the single match would not be found.
        source.search("& Friends");
        waitFor(() -> source.count() == 1);
        assertEquals("Tiny Heartbeat", source.getItem(0).getTitle());
    }

    @Test
    public void failuresBecomeLoadErrors() throws Exception {
        // 404
        Response response = await(MusicApi.audioList(server.getBaseUrl() + "/nothing", callback));
        assertFalse(response.isSuccessful());
        assertEquals(404, response.getStatusCode());
        assertNotNull(response.getError());
        // A 200 body that no decoder turned into an object (not JSON) fails the body checker.
        responses.clear();
        threads.clear();
        // The server answers 200 with image bytes here, which are not JSON.
        response = await(MusicApi.audioList(server.getBaseUrl() + "/image/a.png", callback));
        assertFalse(response.isSuccessful());
        assertNotNull(response.getError());
        // No server at all.
        responses.clear();
        threads.clear();
        // With the server stopped, the connection itself fails.
        server.stop();
        response = await(MusicApi.audioList(ApiUrls.channelCategoryUrl(), callback));
        assertFalse(response.isSuccessful());
        assertNotNull(response.getError());
    }

    @Test
    public void cancelledCallGetsNoCallback() throws Exception {
        ApiCall call = MusicApi.categoryList(ApiUrls.channelCategoryUrl(), callback);
        call.execute();
        // Cancelling right after execute must stop any callback for this call.
        call.cancel();
        ApiCall other = MusicApi.categoryList(ApiUrls.categoryUrl(), callback);
        await(other);
        // Sleeping and then draining the main looper gives a late callback from the cancelled call
        // the chance to arrive; exactly one response, from the other call, must remain.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, responses.size());
    }

    @Test
    public void gzipBodyOfAResponseIsDecompressed() throws Exception {
        // A gzip body is built in memory so the decoder can be tested without the server.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write("{}".getBytes("UTF-8"));
        gzip.close();
        Response response = new Response();
        response.setStatusCode(200);
        response.setHeader("Content-Encoding", "gzip");
        response.setBody(bytes.toByteArray());
        // The decoder replaces the compressed byte body with the decompressed bytes and sets no
        // error.
        new GzipDecoder().process(new Request("http://127.0.0.1/"), response);
        assertEquals("{}", new String((byte[]) response.getBody(), "UTF-8"));
        assertNull(response.getError());
    }
}
