/*
 * Runs LaunchActivity under Robolectric with deep-link URIs and encrypted "info" extras, then
 * calls send with page event names and checks the strings that reach page, the SPUtils keys and
 * the logs written by the stubbed SDKs. Token, page-URL and scheme messages are held back until
 * the page sends "init"; after that, later launches and new intents deliver them at once. The held
 * data sits in SPUtils keys such as redirectToken, redirectPageUrl and scheme, which the tests
 * read to see what was kept or cleared.
 */
package com.callavo.yyny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.callavo.yyny.common.dialog.LoadingView;
import com.callavo.yyny.component.application.YYPlatApplication;
import com.callavo.yyny.component.main.LaunchActivity;
import com.callavo.yyny.component.ui.YYPandoraEntryActivity;
import com.boc.util.AESUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StartTest extends AppTest {
    /**
     * Token T plus a pageURL, so one launch exercises both parts of a noticeRedirect message.
     */
    private static final String LINK = "yyny://open?token=T&pageURL=https://h5.yyny.example/p";

    /**
     * A null uri gives an intent with no data; a non-null info is encrypted with AES/ECB using the
     * shared key cut or zero-padded to 16 bytes by Arrays.copyOf, then Base64-encoded without line
     * breaks, which the MIME decoder in AESUtil.decode also reads.
     */
    private ActivityController<LaunchActivity> launch(String uri, String info) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri == null ? null : Uri.parse(uri));
        if (info != null) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                    Arrays.copyOf(AESUtil.SHARED_KEY.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            intent.putExtra("info", Base64.getEncoder().encodeToString(cipher.doFinal(info.getBytes(StandardCharsets.UTF_8))));
        }
        // setup drives the activity through create, start, resume and visible, so anything
        // LaunchActivity does at launch has already happened when this returns.
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
    }

    @Test
    public void launchOpensPageWithIntentAndLiveShare() throws Exception {
        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("yyny://open?liveId=7")).putExtra("k", "v");
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, in).setup().get();
        // getNextStartedActivity takes the first activity the launcher started; the checks below
        // show that extras and data are forwarded unchanged.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(YYPandoraEntryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v", started.getStringExtra("k"));
        assertEquals(Uri.parse("yyny://open?liveId=7"), started.getData());
        // liveId 7 becomes zbshare:7 straight away, with no init needed, unlike the token and
        // scheme cases below.
        assertEquals(Collections.singletonList("zbshare:7"), page);
        assertTrue(YYPlatApplication.loadingView instanceof LoadingView);
        page.clear();
        send("getChannel", "");
        assertEquals(Collections.singletonList("message:getChannel,yyny"), page);
    }

    @Test
    public void noticeFromOtherAppRedirects() throws Exception {
        launch(null, "{\"token\":\"T\",\"pageURL\":\"P\"}");
        assertTrue(page.isEmpty());
        send("init", "");
        assertEquals(Collections.singletonList("message:noticeRedirect,T,P"), page);
        page.clear();
        // This launch comes after init, so the message arrives at once; with no pageURL it carries
        // only the token.
        launch(null, "{\"token\":\"U\"}");
        assertEquals(Collections.singletonList("message:noticeRedirect,U"), page);
        page.clear();
        send("init", "");
        // A later init replays the kept token as atoken rather than repeating noticeRedirect.
        assertEquals(Collections.singletonList("message:atoken,U"), page);
    }

    @Test
    public void deepLinkTokenRedirects() throws Exception {
        launch("yyny://open?token=V", null);
        // A token in the link is stored at launch, before any page message.
        assertEquals("V", SPUtils.getInstance().getString("redirectToken"));
        launch(LINK, null);
        assertTrue(page.isEmpty());
        // The later link overwrites V with T.
        assertEquals("T", SPUtils.getInstance().getString("redirectToken"));
        send("init", "");
        // subList(0, 2) fixes atoken before noticeRedirect but allows further messages after them.
        assertEquals(Arrays.asList("message:atoken,T", "message:noticeRedirect,T,https://h5.yyny.example/p"),
                page.subList(0, 2));
        // Once delivered, the page URL is cleared, so a later init does not resend it.
        assertEquals("", SPUtils.getInstance().getString("redirectPageUrl"));
        page.clear();
        launch(LINK, null);
        // containsAll ignores order and any extra messages.
        assertTrue(page.containsAll(Arrays.asList("message:atoken,T",
                "message:noticeRedirect,T,https://h5.yyny.example/p")));
        SPUtils.getInstance().put("redirectPageUrl", "https://h5.yyny.example/old");
        SPUtils.getInstance().put("scheme", "{\"a\":\"1\"}");
        // A launch with neither data nor info clears both stored values.
        launch(null, null);
        assertEquals("", SPUtils.getInstance().getString("redirectPageUrl"));
        assertEquals("", SPUtils.getInstance().getString("scheme"));
    }

    @Test
    public void initWithNothingStoredSendsNothing() {
        send("init", "");
        assertTrue(page.isEmpty());
    }

    @Test
    public void linkAttributionReachesPage() throws Exception {
        ActivityController<LaunchActivity> c = launch(null, null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("yyny://open?a=1&b=2"));
        c.newIntent(link);
        assertTrue(page.isEmpty());
        send("init", "");
        // Both sides are parsed as JSON, so key order in the message does not matter.
        assertEquals(JSON.parseObject("{\"a\":\"1\",\"b\":\"2\"}"),
                JSON.parseObject(page.get(0).substring("message:scheme,".length())));
        assertEquals("", SPUtils.getInstance().getString("scheme"));
        page.clear();
        c.newIntent(link);
        // After init, a new intent delivers its scheme message at once, exactly one entry.
        assertEquals(1, page.size());
        assertTrue(page.get(0).startsWith("message:scheme,{"));
        // Compared as text, so the key order a, then b, is part of what paramJson must produce.
        assertEquals("{\"a\":\"1\",\"b\":\"2\"}", LaunchActivity.paramJson("yyny://open?a=1&b=2"));
    }

    @Test
    public void initSdkOncePerProcess() {
        send("initSDK", "");
        assertEquals("success", SPUtils.getInstance().getString("sdkinit"));
        send("initSDK", "");
        // The space in "init " leaves out preInit and other UMConfigure lines, so the count of 1
        // means a second initSDK does not call init again.
        assertEquals(1, ShadowLog.getLogsForTag("UMConfigure").stream().filter(l -> l.msg.startsWith("init ")).count());
    }

    @Test
    public void loadingShownAndHidden() throws Exception {
        launch(null, null);
        startNextActivity(true);
        LoadingView v = YYPlatApplication.loadingView;
        send("showLoading", "");
        assertTrue(v.isAttachedToWindow());
        assertEquals(View.VISIBLE, v.getVisibility());
        send("hideLoading", "");
        assertFalse(v.isAttachedToWindow());
    }

    @Test
    public void pageServices() {
        send("event_report", "{\"event\":\"buy\",\"sku\":\"9\"}");
        send("event_report", "{\"sku\":\"9\"}");
        send("event_report", "not json");
        // Only the first payload has an event field; the one without it and the one that is not
        // JSON produce no onEvent.
        assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.startsWith("onEvent")).count());
        // The event field is removed from the map, so {"event":"buy","sku":"9"} is logged as event
        // buy with {sku=9}.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onEvent buy {sku=9}")));
        send("trunOnOffPush", "off");
        send("trunOnOffPush", "on");
        // Index 1 is the second PushManager log in this test, the one written by "on"; index 0
        // comes from "off".
        assertEquals("turnOnPush, push on: true", ShadowLog.getLogsForTag("PushManager").get(1).msg);
        assertTrue(ShadowLog.getLogsForTag("PushManager").get(0).msg.startsWith("turnOffPush"));
        send("wakeup", "");
        // An empty wakeup parameter shows no toast, while "1" below shows the same toast that
        // ipCall does.
        assertEquals(0, ShadowToast.shownToastCount());
        send("wakeup", "1");
        assertEquals("请先登录!", toast());
        // The reset keeps the ipCall check from seeing the wakeup toast.
        ShadowToast.reset();
        send("ipCall", "");
        assertEquals("请先登录!", toast());
        send("login", "");
        send("monitor", "{\"device_id\":\"d\",\"account\":\"a\",\"type\":\"t\"}");
        // Neither login nor monitor sends anything back to the page.
        assertTrue(page.isEmpty());
        assertTrue(YYPlatApplication.getTestDeviceInfo(null).isEmpty());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        // Robolectric lets the test write ANDROID_ID, which comes back as device_id.
        assertEquals("dev1", YYPlatApplication.getTestDeviceInfo(app).get("device_id"));
    }
}
