/*
 * Checks the app's HTTPS calls and stored login data against the shared proxy server. Each test
 * queues replies, triggers a call from a page message, an activity or an API helper, then inspects
 * the recorded request and what the user or callback saw. Requests made after login carry the
 * stored token in the btoken header.
 */
package com.callavo.yyny;

import static org.junit.Assert.*;

import android.content.Intent;

import com.absir.uniplugin.AbCenter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.callavo.scloudfarm.R;
import com.callavo.yyny.common.network.Api;
import com.callavo.yyny.common.network.base.BCode;
import com.callavo.yyny.common.network.base.IRequestCallback;
import com.callavo.yyny.common.network.model.newychat.LoginData;
import com.callavo.yyny.common.network.model.newychat.YChatUserSetting;
import com.callavo.yyny.common.network.okhttp.OkHttpManager;
import com.callavo.yyny.component.ui.AlertActivity;
import com.callavo.yyny.plat.NativeUtil;
import com.callavo.yyny.plat.YChatApiUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class NetworkTest extends AppTest {
    /**
     * Records every callback in call order: data, error code or exception, then complete.
     */
    static class Cb implements IRequestCallback<JSONArray> {
        final List<Object> got = new ArrayList<>();
        public void success(JSONArray data) { got.add(data); }
        public void failure(BCode error) { got.add(error.code); }
        public void exception(Throwable ex) { got.add(ex); }
        public void complete() { got.add("complete"); }
    }

    /**
     * Stores login data with the given token and a default setting; later requests take their
     * btoken header from it.
     */
    private static void login(String token) {
        LoginData data = new LoginData();
        data.token = token;
        data.setting = new YChatUserSetting();
        NativeUtil.saveYChatLoginInfo(data);
    }

    private RecordedRequest request() throws InterruptedException {
        // Waits up to 5 s for the server to record a request, returning null on timeout.
        return requests.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void p2pVideoAsksForAgent() throws Exception {
        send("p2p_video", "");
        // Without a login, no request is made and a login toast is shown.
        assertEquals("请先登录!", toast());
        login("tk");
        // Each pair is a reply body and the expected toast: status 1 with a name puts the name in
        // the toast, status 2 and an empty name give the same toast, an array starting with a
        // string gives a shorter one, and non-JSON gives a toast prefixed with the message name.
        String[][] cases = {{"[1,\"Amy\"]", "与客服Amy连接中"}, {"[2,null]", "客服正忙，请稍后再试!"},
                {"[1,\"\"]", "客服正忙，请稍后再试!"}, {"[\"err\"]", "请稍后再试"}, {"oops", "p2p_video:请稍后再试"}};
        assertTrue(requests.isEmpty());
        for (String[] c : cases) {
            // Resetting toasts keeps await from matching the previous case's text.
            ShadowToast.reset();
            replies.add(new MockResponse().setBody(c[0]));
            send("p2p_video", "");
            await(() -> c[1].equals(toast()));
            RecordedRequest r = request();
            assertEquals(HttpUrl.get(Api.YX_NEW_KEFU).encodedPath(), r.getPath());
            assertEquals("tk", r.getHeader("btoken"));
        }
    }

    @Test
    public void alertActivityRefusesOrAnswersCall() throws Exception {
        // ipCall is not among the names registered in listenAsPage, so it is added here.
        AbCenter.ME().reg("ipCall", (event, param) -> page.add(event + ":" + param));
        String payload = "x@{\"id\":\"c1\"}";
        // Each button finishes the activity; across both clicks the server records the refuse
        // POST, with the id c1 taken from the JSON after the @, and the page gets the unchanged
        // payload once.
        for (int button : new int[]{R.id.btn_videocall_ok, R.id.btn_videocall_cancel}) {
            AlertActivity activity = Robolectric.buildActivity(AlertActivity.class,
                    new Intent(app, AlertActivity.class).putExtra("ipcall", payload)).setup().get();
            ShadowDialog.getLatestDialog().findViewById(button).performClick();
            assertTrue(activity.isFinishing());
        }
        RecordedRequest r = request();
        assertEquals(HttpUrl.get(Api.VIDEO_CALL_REFUSE).encodedPath(), r.getPath());
        assertEquals("POST", r.getMethod());
        assertEquals("[\"c1\",\"refuse\"]", r.getBody().readUtf8());
        assertEquals(Arrays.asList("ipCall:" + payload), page);
    }

    @Test
    public void updatePushMsgStateAndHttpOutcomes() throws Exception {
        login("tk");
        List<Object> got = new ArrayList<>();
        replies.add(new MockResponse().setBody("{\"ok\":1}"));
        // The proxy records the single argument of a one-argument method, or the method name when
        // there are none, so success then complete gives the parsed body, then complete.
        YChatApiUtil.getInstance().updatePushMsgState("m1", (IRequestCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IRequestCallback.class}, (p, m, a) -> got.add(a == null ? m.getName() : a[0])));
        await(() -> got.size() == 2);
        assertEquals(Arrays.asList(JSON.parse("{\"ok\":1}"), "complete"), got);
        RecordedRequest r = request();
        assertEquals("/api/C/updateNewMsgPushState", r.getPath());
        assertEquals("tk", r.getHeader("btoken"));
        // The message id goes in the body as a one-element JSON array.
        assertEquals("[\"m1\"]", r.getBody().readUtf8());

        // Two failing cases for a JSONArray callback: status 500 arrives as failure with code 500,
        // and a JSON object body arrives as exception; both end with complete.
        for (MockResponse reply : new MockResponse[]{new MockResponse().setResponseCode(500), new MockResponse().setBody("{}")}) {
            replies.add(reply);
            Cb cb = new Cb();
            OkHttpManager.getInstance().url(Api.YX_NEW_KEFU).post("", "text/plain").buildReq().execute(cb);
            await(() -> cb.got.size() == 2);
            assertEquals("complete", cb.got.get(1));
            // getStatus returns the whole status line, so contains 500 picks out the error case.
            assertTrue(cb.got.toString(), reply.getStatus().contains("500") ? cb.got.get(0).equals(500) : cb.got.get(0) instanceof Throwable);
        }
    }

    @Test
    public void loginInfoMessages() {
        // With no login, h5_login answers with an empty param, and toggle_reminder still creates
        // login info holding the notification setting.
        send("h5_login", "");
        send("toggle_reminder", "1");
        assertTrue(NativeUtil.getYChatLoginInfo().setting.notification);
        send("toggle_reminder", "0");
        assertFalse(NativeUtil.getYChatLoginInfo().setting.notification);
        // A later login replaces that info; toggling keeps its token.
        login("tk");
        send("toggle_reminder", "1");
        LoginData saved = NativeUtil.getYChatLoginInfo();
        assertTrue(saved.setting.notification);
        assertEquals("tk", saved.token);
        send("h5_login", "");
        assertEquals(Arrays.asList("postMessage:ychatLoginData,", "postMessage:ychatLoginData," + JSON.toJSONString(saved)), page);
        // logout removes the stored login info.
        send("logout", "");
        assertNull(NativeUtil.getYChatLoginInfo());
    }
}
