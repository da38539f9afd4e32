/*
 * Checks that opening the frame picker posts the app's name once to a local HTTP server, only
 * while a network is active, and then records that in a preference. The server runs on its own
 * thread, records each request body and answers every request. The test opens the picker three
 * times, offline, online and online again, and checks the posts and the stored flag after each.
 */
package com.mitador.photoeditor;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitador.photoeditor.activity.PipFrameActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The registration host that the code names resolves to this machine through the test hosts file. */
@RunWith(RobolectricTestRunner.class)
public class GcmHelperTest {
    /**
     * Thread-safe because the server's handler thread adds to the list while the test thread reads
     * it.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Bound to port 80 on the loopback address, so requests to the registration host reach
        // this server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/GCM/customegcmusers1.php", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 tells HttpServer to send the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void openFramePicker() {
        Robolectric.buildActivity(PipFrameActivity.class).setup();
    }

    /**
     * Reads the int kept under cpeDCPE in the preferences file cpeDCPE; an unset key reads as 0,
     * meaning not yet registered.
     */
    private static int registeredFlag() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("cpeDCPE", Context.MODE_PRIVATE).getInt("cpeDCPE", 0);
    }

    @Test
    public void postsTheAppNameOnceOnlineAndNotWhileOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that the same network can be restored after the offline step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        openFramePicker();
        // Offline, no request is made and the flag stays 0.
        assertEquals(0, registeredFlag());

        shadowOf(cm).setActiveNetworkInfo(online);
        openFramePicker();
        // The post comes from a background thread, so the test loops the main looper until it
        // arrives.
        idleUntil(() -> posts.size() == 1);
        // The body is form-encoded: spaces become + and the parentheses become %28 and %29.
        assertEquals("appname=DSLR+Camera+Photo+Editor+%28CPE%29", posts.get(0));
        assertEquals(1, registeredFlag());

        openFramePicker();
        // A missing request can't be waited for with a condition, so the test sleeps to give any
        // extra post time to arrive.
        Thread.sleep(500);
        assertEquals(1, posts.size());
    }
}
