/*
 * Robolectric tests for the chunked file upload and the Socket.IO bridge, run against servers on
 * the loopback address. Upload tests write a 100-byte file and call uploadFile with a Result
 * promise that turns the outcome into a string. They then check what MockWebServer recorded, or
 * the reject code. Socket tests start a SocketIOServer on a free port and drive FCTSocketIO
 * through initialize, on, connect, emit and disconnect. They poll the recorded JS calls for the
 * socketEvent the module sends. Answers come on other threads, so both kinds of test wait with
 * timeouts.
 */
package com.torverex;

import static com.torverex.platform.ViewHost.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.torverex.filesystem.FCTFSManager;
import com.torverex.socketio.FCTSocketIoManager;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The chunked upload (FCTFSManager) and the Socket.IO client (FCTSocketIO), against local servers. */
@RunWith(RobolectricTestRunner.class)
public class NetworkModulesTest {

  private MainActivity activity;
  private CatalystInstance catalyst;
  private File file;

  @Before
  public void setUp() {
    // Each test gets a freshly started MainActivity and its catalyst instance.
    activity = AppStartTest.start(new Intent());
    catalyst = AppStartTest.reactContext(activity).getCatalystInstance();
  }

  /** The file that the upload tests send chunks of: the bytes 0 to 99. */
  private void writeFile() throws Exception {
    byte[] data = new byte[100];
    for (int i = 0; i < data.length; i++) {
      // Each byte equals its index, so a chunk shows where in the file it came from: a chunk at 10
      // reads 10, 11, 12 and so on.
      data[i] = (byte) i;
    }
    file = new File(activity.getCacheDir(), "chunks.bin");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(data);
    }
  }

  /** A Promise that keeps "resolve:value" or "reject:code". */
  static class Result implements Promise {
    /**
     * Completed by whichever settle call comes first; later calls leave it unchanged.
     */
    final CompletableFuture<String> outcome = new CompletableFuture<>();

    String get() throws Exception {
      // A promise that is never settled fails the test with a TimeoutException after 20 seconds
      // instead of hanging.
      return outcome.get(20, TimeUnit.SECONDS);
    }

    @Override public void resolve(Object value) { outcome.complete("resolve:" + value); }
    /**
     * Only the code is kept, so tests compare codes such as 10002 and never messages.
     */
    @Override public void reject(String code, String message, Throwable e) { outcome.complete("reject:" + code); }
    @Override public void reject(Throwable reason) { outcome.complete("reject:" + reason); }
    @Override public void reject(String message) { outcome.complete("reject:" + message); }
  }

  private String upload(String url, int location, int size, int timeout) throws Exception {
    // The X-Chunk header, for example "10+20", shows that headers given in the options reach the
    // request.
    Result result = new Result();
    ((FCTFSManager) catalyst.getNativeModule("FCTFSManager")).uploadFile("file://" + file.getPath(), location, size,
        map("url", url, "timeout", timeout, "headers", map("X-Chunk", location + "+" + size)), result);
    return result.get();
  }

  @Test
  public void uploadPostsTheChunkWithHeadersAndCookieAndResolvesWithTheBody() throws Exception {
    writeFile();
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse().setBody("{\"saved\":20}"));
    server.start();
    String url = server.url("/upload").toString();
    // The cookie stored for this URL has to come back as the request's Cookie header.
    CookieManager.getInstance().setCookie(url, "session=abc");

    // The response body is resolved as plain text, not parsed.
    assertEquals("resolve:{\"saved\":20}", upload(url, 10, 20, 5000));

    RecordedRequest request = server.takeRequest();
    assertEquals("POST", request.getMethod());
    assertEquals("application/octet-stream", request.getHeader("Content-Type"));
    assertEquals("10+20", request.getHeader("X-Chunk"));
    assertEquals("session=abc", request.getHeader("Cookie"));
    byte[] expected = new byte[20];
    for (int i = 0; i < expected.length; i++) {
      expected[i] = (byte) (10 + i);
    }
    // Bytes 10 to 29: the 20-byte chunk that starts at location 10.
    assertArrayEquals(expected, request.getBody().readByteArray());
    server.shutdown();
  }

  /** A short last chunk sends what is left; a missing file, a start past the end and a timeout reject. */
  @Test
  public void uploadRulesLastChunkAndErrorCodes() throws Exception {
    writeFile();
    MockWebServer server = new MockWebServer();
    server.enqueue(new MockResponse().setBody("last"));
    server.start();
    String url = server.url("/upload").toString();

    // From 90, a size of 20 would run past the 100-byte end, so only the 10 remaining bytes are
    // sent.
    assertEquals("resolve:last", upload(url, 90, 20, 0));
    assertEquals(10, server.takeRequest().getBodySize());
    // A start exactly at the end leaves nothing to send and rejects with 10002.
    assertEquals("reject:10002", upload(url, 100, 20, 0));
    assertTrue(file.delete());
    // With the file deleted, the call rejects with 10000.
    assertEquals("reject:10000", upload(url, 0, 20, 0));
    server.shutdown();

    // A server whose accept queue is full answers no connection, so only the timeout ends the call.
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[10]);
    }
    // A backlog of 1 on a socket that never accepts, so connections pile up in its queue.
    ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    List<Socket> queued = new ArrayList<>();
    try {
      // Connects until one attempt times out after 300 ms; the earlier sockets stay open so the
      // queue stays full.
      while (true) {
        Socket socket = new Socket();
        socket.connect(full.getLocalSocketAddress(), 300);
        queued.add(socket);
      }
    } catch (SocketTimeoutException expected) {
      // the queue is full
    }
    // With a 500 ms timeout, the upload rejects with 10003.
    assertEquals("reject:10003", upload("http://127.0.0.1:" + full.getLocalPort() + "/upload", 0, 10, 500));
    // Closed only after the upload, because closing them earlier would free room in the queue.
    for (Socket socket : queued) {
      socket.close();
    }
    full.close();
  }

  /**
   * Binding port 0 lets the system pick an unused port, which is freed again for the server to
   * take.
   */
  private static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /**
   * context is the server's path. The first test relies on the client's default path matching
   * "/socket.io"; the second sets "/rt" through options.
   */
  private static SocketIOServer socketServer(int port, String context) {
    Configuration config = new Configuration();
    config.setHostname("127.0.0.1");
    config.setPort(port);
    config.setContext(context);
    // No upgrade to WebSocket: this server can drop what it sends while the client upgrades.
    config.setTransports(Transport.POLLING);
    return new SocketIOServer(config);
  }

  /** Waits for the socketEvent called name and returns its payload. */
  private ReadableMap socketEvent(String name) throws Exception {
    // Polls up to 400 times, 50 ms apart, which is about 20 seconds, before failing.
    for (int i = 0; i < 400; i++) {
      // The call list is locked while it is read, because socket events are added to it from the
      // client's threads.
      synchronized (catalyst.getJSCalls()) {
        for (CatalystInstance.JSCall call : catalyst.getJSCalls()) {
          // Matches device-emitter calls named socketEvent whose payload name is the wanted event;
          // the first match wins.
          if (call.module == DeviceEventManagerModule.RCTDeviceEventEmitter.class && call.args.get(0).equals("socketEvent")
              && ((ReadableMap) call.args.get(1)).getString("name").equals(name)) {
            return (ReadableMap) call.args.get(1);
          }
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no socketEvent " + name);
  }

  @Test
  public void socketConnectsListensEmitsAndDisconnects() throws Exception {
    int port = freePort();
    SocketIOServer server = socketServer(port, "/socket.io");
    // chat sends its data back as echo, which gives one map item.
    server.addEventListener("chat", Map.class, (client, data, ack) -> client.sendEvent("echo", data));
    // ask answers with four plain values of different types.
    server.addEventListener("ask", Map.class, (client, data, ack) -> client.sendEvent("plain", "text", 7, 2.5, true));
    CountDownLatch gone = new CountDownLatch(1);
    // Counted down when the server sees the client leave, which shows that disconnect closes the
    // connection.
    server.addDisconnectListener(client -> gone.countDown());
    server.start();
    FCTSocketIoManager socketIo = (FCTSocketIoManager) catalyst.getNativeModule("FCTSocketIO");

    socketIo.initialize("http://127.0.0.1:" + port, map("forceNew", true));
    socketIo.on("echo");
    socketIo.connect();
    socketIo.emit("chat", map("text", "hi"));

    ReadableMap event = socketEvent("echo");
    // Each argument of the received event becomes one entry of items.
    assertEquals(1, event.getArray("items").size());
    assertEquals("hi", event.getArray("items").getMap(0).getString("text"));

    // An emit without data; plain values come back as they are.
    socketIo.on("plain");
    // A null payload is allowed; the ask listener ignores its data.
    socketIo.emit("ask", null);
    ReadableArray plain = socketEvent("plain").getArray("items");
    assertEquals("text", plain.getString(0));
    // Numbers keep their kind: 7 reads back as an int and 2.5 as a double.
    assertEquals(7, plain.getInt(1));
    assertEquals(2.5, plain.getDouble(2), 0);
    assertTrue(plain.getBoolean(3));
    socketIo.disconnect();
    assertTrue(gone.await(10, TimeUnit.SECONDS));
    server.stop();
  }

  /** Calls before initialize only log. Options give the path and query; an event without arguments has no items. */
  @Test
  public void socketOptionsAndEventsWithoutItems() throws Exception {
    FCTSocketIoManager socketIo = (FCTSocketIoManager) catalyst.getNativeModule("FCTSocketIO");
    // No socket exists yet, and none of these four calls throws.
    socketIo.on("welcome");
    socketIo.connect();
    socketIo.emit("join", map());
    socketIo.disconnect();

    int port = freePort();
    SocketIOServer server = socketServer(port, "/rt");
    server.addEventListener("join", Map.class, (client, data, ack) ->
        client.sendEvent("welcome", Collections.singletonMap("token", client.getHandshakeData().getSingleUrlParam("token"))));
    server.addEventListener("start", Map.class, (client, data, ack) -> client.sendEvent("ready"));
    server.start();
    // path picks the server context and connectParams become query parameters the server reads
    // back. reconnection turns retries off, and an unknown key does not stop the setup.
    socketIo.initialize("http://127.0.0.1:" + port,
        map("path", "/rt", "connectParams", map("token", "t1"), "reconnection", false, "unknown", 1));
    // Listeners are added again after initialize, because the ones given before it had no socket.
    socketIo.on("welcome");
    socketIo.on("ready");
    socketIo.connect();
    socketIo.emit("join", map());

    assertEquals("t1", socketEvent("welcome").getArray("items").getMap(0).getString("token"));
    socketIo.emit("start", map());
    // An event sent without arguments gives a payload with no items key at all, rather than an
    // empty array.
    assertFalse(socketEvent("ready").hasKey("items"));
    socketIo.disconnect();
    server.stop();
  }
}
