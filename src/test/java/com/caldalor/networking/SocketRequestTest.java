package com.caldalor.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.caldalor.networking.mgr.SocketManager;
import com.caldalor.networking.oksocket.PushCallback;
import com.caldalor.networking.oksocket.Response;
import com.jalvirex.mobile.account_tf.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import app.AppHarness;
import okio.Okio;
import stub.socket.SocketServer;

/** The page's request plugin 100000 through the app's socket stack to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class SocketRequestTest {
    private static final String REQUEST = "{\"funcNo\":\"100000\",\"serviceNo\":\"s1\",\"url\":\"TF_BASE\","
            + "\"headerMap\":{\"companyId\":\"C9\"},\"paramMap\":{\"funcNo\":\"331100\",\"name\":\"x\"}}";

    static byte[] asset(String name) throws IOException {
        return Okio.buffer(Okio.source(RuntimeEnvironment.getApplication().getAssets().open(name))).readByteArray();
    }

    /** Starts the stand-in where the app's TF_BASE setting points; serverCert is what it proves itself with. */
    static SocketServer startServer(byte[] serverCert) throws IOException {
        SocketServer server = new SocketServer(serverCert, asset("client.cer"), false);
        server.start(port());
        return server;
    }

    static int port() {
        String address = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.server_addresses)[0];
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    @Test
    public void pageRequestReachesServerAndAnswerReachesPage() throws Exception {
        SocketServer server = startServer(asset("server.cer"));
        try {
            WebView webView = AppHarness.webView(AppHarness.launch());
            JSONObject answer = AppHarness.callJson(webView, REQUEST);

            SocketServer.Received received = server.received.poll(5, TimeUnit.SECONDS);
            assertNotNull(received);
            assertEquals(331100, received.funcNo);
            assertEquals("C9", received.companyId);
            assertEquals("x", new JSONObject(received.body).getString("name"));

            assertEquals(0, answer.getInt("errorNo"));
            JSONObject result = answer.getJSONArray("results").getJSONObject(0);
            assertEquals("s1", result.getString("serviceNo"));
            JSONObject serverJson = result.getJSONObject("results");
            assertEquals("0", serverJson.getString("error_no"));
            assertEquals("331100", serverJson.getJSONArray("results").getJSONObject(0).getString("funcNo"));

            BlockingQueue<Response> pushes = new ArrayBlockingQueue<>(1);
            Object client = SocketManager.getInstance().getClient("TF_BASE");
            Field listener = client.getClass().getDeclaredField("pushListener");
            listener.setAccessible(true);
            listener.set(client, (PushCallback) pushes::add);
            assertEquals(1, server.push(331200, "{\"notice\":\"n1\"}"));
            Response push = pushes.poll(5, TimeUnit.SECONDS);
            assertNotNull(push);
            assertEquals(331200, push.getHeader().getFunNo());
            assertEquals("{\"notice\":\"n1\"}", new String(push.getBody().getRawData(), Charset.forName("GBK")));

            // The SOA service asks the server for the client's address (getIP); the device info reports it as MIP.
            assertEquals(0, AppHarness.callJson(webView, REQUEST.replace("TF_BASE", "COMMON_URL_SOA")).getInt("errorNo"));
            for (int i = 0; i < 500 && SocketManager.getInstance().getIp() == null; i++) {
                Thread.sleep(10);
            }
            JSONObject device = AppHarness.callJson(webView, "{funcNo:101013}").getJSONArray("results").getJSONObject(0);
            assertEquals("127.0.0.1", device.getString("MIP"));
        } finally {
            server.stop();
        }
    }

    /**
     * No server: the socket call waits for a reconnect until its 30 s timeout (a refused connect fails no call) and
     * the page, allowing 40 s, gets -3 with the mapped code. A shorter page timeout would leave the call blocked
     * after the test, and it could then reach the next test's server.
     */
    @Test
    public void pageGetsMappedErrorWhenServerIsDown() throws Exception {
        WebView webView = AppHarness.webView(AppHarness.launch());
        JSONObject request = new JSONObject(REQUEST).put("flowNo", "down1").put("timeout", 40);
        Object external = shadowOf(webView).getJavascriptInterface("external");
        external.getClass().getMethod("callMessage", String.class).invoke(external, request.toString());
        String js = AppHarness.waitFor(shadowOf(webView), "nativeCallback(\"down1\",", 45000);

        JSONObject answer = new JSONObject(js.substring(js.indexOf(',') + 1, js.lastIndexOf(')')));
        assertEquals(-3, answer.getInt("errorNo"));
        JSONObject error = answer.getJSONArray("results").getJSONObject(0).getJSONObject("results");
        assertEquals(-996, error.getInt("error_no"));
        assertTrue(error.getString("error_info").length() > 0);
    }
}
