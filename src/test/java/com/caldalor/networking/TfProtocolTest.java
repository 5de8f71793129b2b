package com.caldalor.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.Pair;

import com.caldalor.framework.light.ErrorConverter;
import com.caldalor.framework.light.IpPortGateway;
import com.caldalor.networking.mgr.protocol.TfProtocol;
import com.caldalor.networking.oksocket.HandshakeException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.socket.SocketServer;

/** TF frames and handshake against the stand-in server, one level below the page (app started, no activity). */
@RunWith(RobolectricTestRunner.class)
public class TfProtocolTest {

    /** msgType 0 plain, 1 AES, 2 zlib, 3 zlib(AES), 4 AES(zlib): the server decodes each, the client decodes its answer. */
    @Test
    public void everyMsgTypeIsEncodedAndDecodedBothWays() throws Exception {
        SocketServer server = SocketRequestTest.startServer(SocketRequestTest.asset("server.cer"));
        try {
            for (int msgType = 0; msgType <= 4; msgType++) {
                // No header map (type 0) makes the client send the default company and system ids.
                Map<String, String> header = msgType == 0 ? null : new HashMap<>();
                if (header != null) {
                    header.put("msgType", String.valueOf(msgType));
                }
                Map<String, String> params = new HashMap<>();
                params.put("funcNo", "331100");
                params.put("text", "\u5f00\u6237-" + msgType);
                JSONObject answer = IpPortGateway.getInstance().requestJson("TF_BASE", null, header, params).blockingFirst();

                SocketServer.Received received = server.received.poll(5, TimeUnit.SECONDS);
                assertEquals(msgType, received.msgType);
                assertEquals(msgType == 0 ? "ACME" : "", received.systemId);
                assertEquals("\u5f00\u6237-" + msgType, new JSONObject(received.body).getString("text"));
                assertEquals("\u5f00\u6237-" + msgType, answer.getJSONArray("results").getJSONObject(0).getString("text"));
            }
        } finally {
            server.stop();
        }
    }

    /** A server that answers the RSA step with another certificate than assets/server.cer is refused. */
    @Test
    public void handshakeFailsWhenServerCertificateDiffers() throws Exception {
        SocketServer server = SocketRequestTest.startServer(SocketRequestTest.asset("client.cer"));
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), SocketRequestTest.port())) {
            new TfProtocol().handshake(socket);
            fail("handshake passed");
        } catch (HandshakeException e) {
            Pair<Integer, String> mapped = new ErrorConverter().transform(e);
            assertEquals(-991, (int) mapped.first);
        } finally {
            server.stop();
        }
    }
}
