/*
 * A static initializer builds a self-signed certificate, makes the JVM trust it, and starts one
 * MockWebServer that acts as the HTTPS proxy for every test in the JVM. Before each test,
 * listeners for three event names are registered on AbCenter, so every message the app posts to
 * the page is appended to the page list. Tests then send messages and drive the main looper with
 * send, await or startNextActivity. The dispatcher answers the app from the replies queue and
 * records each request. After each test, both queues are emptied and static singletons are wiped
 * so that the next test starts fresh.
 */
package com.callavo.yyny;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.absir.uniplugin.AbCenter;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.callavo.yyny.common.handler.YYPlatMsgRegistHandler;
import com.callavo.yyny.component.application.YYPlatApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Base of the tests: the app as Robolectric starts it, the page's side of AbCenter, and an HTTPS
 * server on this machine that the app's own domains reach through the JVM's proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Answers for the app's HTTPS requests, in order; requests as the server saw them. */
    protected static final LinkedBlockingQueue<MockResponse> replies = new LinkedBlockingQueue<>();
    protected static final LinkedBlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();

    static {
        try {
            // One certificate names both API hosts, so the single server can complete TLS for
            // either host once the proxy tunnel is open.
            HeldCertificate cert = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("api.chatservice.example")
                    .addSubjectAlternativeName("api.yyny.example").build();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            // Loading from a null stream initializes an empty store; setCertificateEntry throws on
            // a store that was never loaded.
            trust.load(null, null);
            trust.setCertificateEntry("server", cert.certificate());
            // The trust-store property takes a file path, so the store is written to a temporary
            // file under a fixed password.
            File store = File.createTempFile("trust", ".p12");
            try (FileOutputStream out = new FileOutputStream(store)) {
                trust.store(out, "secret".toCharArray());
            }
            // The JVM reads these when its default SSL context is first created, so they take
            // effect only if nothing in this JVM has made a TLS connection earlier.
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "secret");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            MockWebServer server = new MockWebServer();
            // The true flag puts the server in tunnel-proxy mode: it first reads plain CONNECT
            // requests, then switches the socket to TLS with the held certificate.
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), true);
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    // CONNECT only opens the tunnel: it is neither recorded nor given a queued
                    // reply, and its socket policy upgrades the connection to TLS after the
                    // response.
                    if ("CONNECT".equals(request.getMethod())) {
                        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                    }
                    requests.add(request);
                    // poll does not wait, so a request with no queued reply gets a 404 at once
                    // instead of blocking the server thread.
                    MockResponse reply = replies.poll();
                    return reply == null ? new MockResponse().setResponseCode(404) : reply;
                }

                // peek supplies the socket policy the server checks before reading a request; it
                // reports the same upgrade that dispatch gives a CONNECT.
                @Override
                public MockResponse peek() {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
            });
            server.start();
            // Only the https proxy properties are set, so plain http URLs, such as the media
            // tests' own servers, are reached directly.
            System.setProperty("https.proxyHost", server.getHostName());
            System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        } catch (Exception e) {
            // A failure here fails loading of the class, so every subclass test errors instead of
            // running without the server.
            throw new ExceptionInInitializerError(e);
        }
    }

    protected YYPlatApplication app;
    /** What the page received: "event:param". */
    protected final List<String> page = new ArrayList<>();

    @Before
    public void listenAsPage() {
        // The cast holds only when Robolectric created the app's own application class.
        app = (YYPlatApplication) RuntimeEnvironment.getApplication();
        for (String name : new String[]{"message", "postMessage", "zbshare"}) {
            // Registration is repeated before every test because endProcess clears the Map held by
            // AbCenter; all three names feed one list in arrival order.
            AbCenter.ME().reg(name, (event, param) -> page.add(event + ":" + param));
        }
    }

    /** Each test is a new process: the app's static state goes with the old one. */
    @After
    public void endProcess() throws Exception {
        // Leftover replies would otherwise answer the next test's first requests, and leftover
        // requests would be polled as if they were its own.
        replies.clear();
        requests.clear();
        // Resets static state that outlives each Robolectric application: this flag, the Map field
        // of the AbCenter instance, the static Map in SPUtils and the Application held by Utils.
        YYPlatMsgRegistHandler.inited = false;
        ((Map<?, ?>) field(AbCenter.class, Map.class).get(AbCenter.ME())).clear();
        ((Map<?, ?>) field(SPUtils.class, Map.class).get(null)).clear();
        field(Utils.class, android.app.Application.class).set(null, null);
        // The path is relative to the working directory; if the tests run from elsewhere,
        // listFiles returns null and the loop throws NullPointerException.
        for (File file : new File("target/classes/com/callavo/yyny/plat/handler").listFiles()) {
            String name = file.getName();
            // Names with a $ are nested or anonymous classes and are skipped; the rest become
            // class names by dropping .class.
            if (!name.contains("$")) {
                Class<?> type = Class.forName("com.callavo.yyny.plat.handler." + name.replace(".class", ""));
                for (Field f : type.getDeclaredFields()) {
                    // Only static fields whose type is the class itself are nulled, so each
                    // handler's own instance is dropped while its other static fields keep their
                    // values.
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        }
    }

    /**
     * Returns the first declared field, in getDeclaredFields order, whose type is assignable to
     * the given type, made accessible; inherited fields are not searched, and no match ends the
     * test with an AssertionError naming both classes.
     */
    private static Field field(Class<?> owner, Class<?> type) {
        for (Field f : owner.getDeclaredFields()) {
            if (type.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return f;
            }
        }
        throw new AssertionError(type + " in " + owner);
    }

    /** The page sends a message. */
    protected void send(String name, String param) {
        AbCenter.ME().postEvent(name, param);
        // Idling runs only tasks already posted to the main looper; work on background threads
        // needs await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, waiting for background threads (5 s at most). */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked right after each idle, and the sleep runs only between checks,
        // so at 20 ms apart it gets about 250 chances within 5000 ms.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        // The message shows what the page, the toast and the server saw, to tell how far the app
        // got.
        fail("timed out; page got " + page + ", toast " + toast() + ", requests " + requests.size());
    }

    /** Android starts the next activity that the app asked for, the user answering its permission request. */
    protected Activity startNextActivity(boolean allow) throws Exception {
        // Consumes the oldest unread started-activity intent; if the app started none, intent is
        // null and the next call throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Only an activity that asked for permissions during setup gets an answer; otherwise this
        // step is skipped.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // A new int array is all zeros, which equals PERMISSION_GRANTED, so on allow only the
            // shadow grant is added.
            int[] results = new int[request.requestedPermissions.length];
            if (allow) {
                // Granting in the shadow also makes the app's later permission checks pass, not
                // just this callback.
                shadowOf(app).grantPermissions(request.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Text of the last toast the user saw, or null. */
    protected static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // The message TextView exists in views made by makeText; a toast with another view gives
        // null here.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return text.getText().toString();
    }
}
