/*
 * Exercises the socket bridge against a real loopback server under Robolectric. Each test opens a
 * fresh ServerSocket and asks socket.socket for a connection tagged with a caller id. It then
 * waits until the matching cc.NSockets callback script appears in the evalString log, carrying
 * that id and the returned index. Outgoing data is passed as hex text and read back as bytes,
 * while incoming bytes reach JavaScript as uppercase hex. Refused connections and unresolvable
 * hosts are reported through the same onDisconnected callback as a peer that closes.
 */
package eu.fenririo.utils;

import static org.cocos2dx.javascript.AppActivityTest.logs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketTest {
    private ServerSocket server;

    @Before
    public void start() throws Exception {
        // The activity must be set up first, because AppActivityTest shows that this is what hands
        // socket.instance its context.
        Robolectric.buildActivity(AppActivity.class).setup();
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // connection each test makes.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // With this timeout, accept() throws after 5 s instead of hanging the test when the bridge
        // never connects.
        server.setSoTimeout(5000);
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    /** Waits for the selector thread until JavaScript has been told this script. */
    private static void awaitScript(String script) throws InterruptedException {
        List<String> scripts = logs("evalString");
        // The wait allows at most 500 polls of 10 ms, about 5 s in all. Each call to logs() idles
        // the main looper, so scripts posted there get logged.
        for (int i = 0; i < 500 && !scripts.contains(script); i++) {
            Thread.sleep(10);
            scripts = logs("evalString");
        }
        assertTrue(script + " not in " + scripts, scripts.contains(script));
    }

    @Test
    public void connectsSendsReceivesAndHearsThePeerClose() throws Exception {
        // The returned index names this connection in later calls and in the callbacks, and 7 is
        // the id echoed first in each script.
        final int index = socket.socket("127.0.0.1", server.getLocalPort(), 7);
        try (Socket peer = server.accept()) {
            awaitScript("cc.NSockets.onConnected(7," + index + ")");

            // The two hex strings become the bytes 0x0A, 0xFF and 0x10, and they reach the peer as
            // one stream.
            socket.send(index, "0AFF");
            socket.send(index, "10");
            final byte[] received = new byte[3];
            final InputStream in = peer.getInputStream();
            // A single read may return fewer bytes than asked for, so the loop keeps reading until
            // all 3 bytes have arrived.
            for (int read = 0; read < 3; ) {
                read += in.read(received, read, 3 - read);
            }
            assertArrayEquals(new byte[]{0x0A, (byte) 0xFF, 0x10}, received);

            // The bytes 1 and 0xAB are reported as "01AB", and the format has a space after the
            // second comma.
            peer.getOutputStream().write(new byte[]{1, (byte) 0xAB});
            awaitScript("cc.NSockets.onMessage(7," + index + ", \"01AB\")");
        }
        // Leaving the try block closes the peer, and the bridge reports the end of stream as
        // onDisconnected.
        awaitScript("cc.NSockets.onDisconnected(7," + index + ")");
    }

    @Test
    public void closesocketClosesTheConnection() throws Exception {
        final int index = socket.socket("127.0.0.1", server.getLocalPort(), 8);
        try (Socket peer = server.accept()) {
            awaitScript("cc.NSockets.onConnected(8," + index + ")");
            socket.closesocket(index);
            // On the peer side, -1 means the bridge closed its end.
            assertEquals(-1, peer.getInputStream().read());
        }
    }

    @Test
    public void refusedConnectIsADisconnect() throws Exception {
        final int port = server.getLocalPort();
        // Closing the server first leaves nothing listening on the port, so the connect attempt is
        // refused.
        server.close();
        final int index = socket.socket("127.0.0.1", port, 9);
        awaitScript("cc.NSockets.onDisconnected(9," + index + ")");
    }

    @Test
    public void unresolvableHostIsADisconnect() throws Exception {
        // The .invalid top-level domain is reserved, so name lookup fails.
        final int index = socket.socket("host.invalid", 80, 11);
        awaitScript("cc.NSockets.onDisconnected(11," + index + ")");
    }

    @Test
    public void initCallbackStringRenamesTheCallbackObject() throws Exception {
        socket.initCallbackString("cc.Net");
        try {
            final int index = socket.socket("127.0.0.1", server.getLocalPort(), 10);
            server.accept().close();
            awaitScript("cc.Net.onConnected(10," + index + ")");
        } finally {
            // The callback name is shared state, so it is restored for the other tests even when
            // the assertion fails.
            socket.initCallbackString("cc.NSockets");
        }
    }
}
