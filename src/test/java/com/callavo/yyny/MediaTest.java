/*
 * Exercises messages that reach other apps and system services: launching the farm app, file
 * downloads, QR decoding from a URL, picking media, app updates, incoming video calls and the
 * storage permission in front of the page's file chooser. Each test drives the app through send or
 * an activity, then reads the outcome from the page list, the latest toast, started intents, or
 * Robolectric's shadows of the package and download managers. Downloads and QR images come from
 * test-local plain-http MockWebServer instances, which the shared HTTPS proxy does not intercept,
 * while closedUrl gives a URL that cannot connect. Tests that need a page activity call launch
 * first.
 */
package com.callavo.yyny;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.callavo.yyny.common.util.DownloadUtil;
import com.callavo.yyny.common.util.YYPlatUtil;
import com.callavo.yyny.common.util.model.YYFarmAppTransfer;
import com.callavo.yyny.component.main.LaunchActivity;
import com.callavo.yyny.component.service.DownloadService;
import com.callavo.yyny.component.ui.AlertActivity;
import com.callavo.yyny.plat.MsgUtil;
import com.callavo.yyny.plat.NativeUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

public class MediaTest extends AppTest {

    private Activity launch() throws Exception {
        // The launch activity starts the next one; that activity is set up with permissions
        // granted and returned as the page's activity.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return startNextActivity(true);
    }

    private static String closedUrl() throws Exception {
        // Port 0 picks a free port, which closes again on leaving the try, so the URL points to a
        // port nothing listens on and any fetch from it fails.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://localhost:" + s.getLocalPort() + "/x.png";
        }
    }

    private List<String> started() {
        List<String> actions = new ArrayList<>();
        // Drains every queued started-activity intent and returns their actions in order; the
        // intents are consumed, so later checks see only new ones.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void openStartsFarmAppWithTransferOrToastsWhenMissing() {
        String param = "{\"token\":\"tk\",\"id\":\"7\",\"type\":\"2\"}";
        // An empty param neither starts anything nor shows a toast.
        send("open", "");
        assertNull(toast());
        // With valid params but no farm package installed, nothing starts and the not-installed
        // toast is shown.
        send("open", param);
        assertTrue(started().isEmpty());
        assertEquals("未安装农场App", toast());

        ComponentName farm = new ComponentName(YYPlatUtil.YY_FARM_PACKAGE, YYPlatUtil.YY_FARM_PACKAGE + ".Main");
        // An activity with a MAIN/LAUNCHER filter makes the package manager report a launch intent
        // for the farm package.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(farm);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(farm, filter);
        send("open", param);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(YYPlatUtil.YY_FARM_PACKAGE, started.getComponent().getPackageName());
        // The transfer carries token, id and type, the last under the field pageIndex.
        YYFarmAppTransfer transfer = (YYFarmAppTransfer) started.getSerializableExtra("transfer");
        assertEquals(Arrays.asList("tk", "7", "2"), Arrays.asList(transfer.token, transfer.id, transfer.pageIndex));
    }

    @Test
    public void downloadWritesFileAndReportsResult() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two bodies are queued, one for the message-driven download and one for the direct
        // DownloadUtil call, served in that order.
        server.enqueue(new MockResponse().setBody("data"));
        server.enqueue(new MockResponse().setBody("data"));
        // Both URLs end in f.txt, so both downloads are expected at this one path in the app's
        // external Downloads folder.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "f.txt");
        send("download", server.url("/files/f.txt").toString());
        // Waiting for all 4 bytes of data, not just existence, avoids reading a file still being
        // written.
        await(() -> file.exists() && file.length() == 4);
        assertEquals("data", new String(Files.readAllBytes(file.toPath())));

        List<String> results = new ArrayList<>();
        DownloadUtil.DownloadListener listener = new DownloadUtil.DownloadListener() {
            @Override
            public void success(String filePath) {
                results.add(filePath);
            }

            @Override
            public void failed(Throwable error) {
                results.add("failed");
            }
        };
        // Deleting first lets the later exists check prove that the second download wrote the file
        // again.
        file.delete();
        // The download starts in the constructor, before setListener, and the test still expects
        // the listener to get the result, here the absolute file path.
        new DownloadUtil(app, server.url("/f.txt").toString()).setListener(listener);
        await(() -> results.size() == 1);
        assertEquals(file.getAbsolutePath(), results.get(0));
        assertTrue(file.exists());
        // A refused connection ends in failed, not success.
        new DownloadUtil(app, closedUrl()).setListener(listener);
        await(() -> results.size() == 2);
        assertEquals("failed", results.get(1));
        server.shutdown();
    }

    @Test
    public void parseQrCodeReportsTextOrOne() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("farm:42", BarcodeFormat.QR_CODE, 200, 200);
        // Type 1 is TYPE_INT_RGB; a new image of that type is all black, so blank holds no code.
        BufferedImage qr = new BufferedImage(200, 200, 1), blank = new BufferedImage(200, 200, 1);
        // Pixel i maps to x = i % 200 and y = i / 200 over 40000 = 200*200 pixels, e.g. i = 401
        // gives (1, 2); dark modules become 0 and light ones 0xFFFFFF.
        for (int i = 0; i < 40000; i++) {
            qr.setRGB(i % 200, i / 200, m.get(i % 200, i / 200) ? 0 : 0xFFFFFF);
        }
        MockWebServer server = new MockWebServer();
        // MockWebServer serves queued responses in order regardless of path, so the first request
        // gets the QR code and the second the blank image.
        for (BufferedImage img : new BufferedImage[]{qr, blank}) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(img, "png", png);
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        }
        // Each send waits for one more page entry, so replies line up with requests.
        send("parseQrCode", server.url("/qr.png").toString());
        await(() -> page.size() == 1);
        send("parseQrCode", server.url("/blank.png").toString());
        await(() -> page.size() == 2);
        send("parseQrCode", closedUrl());
        await(() -> page.size() == 3);
        // A file URL is answered with the same 1 as an undecodable image and an unreachable
        // server.
        send("parseQrCode", "file:///qr.png");
        await(() -> page.size() == 4);
        assertEquals(Arrays.asList("message:parseQrCodeResult,farm:42", "message:parseQrCodeResult,1",
                "message:parseQrCodeResult,1", "message:parseQrCodeResult,1"), page);
        server.shutdown();
    }

    @Test
    public void chooseImageMapsArgsToPickedFiles() throws Exception {
        launch();
        List<String> files = new ArrayList<>();
        // Five empty files in three public folders; the picks below come from Pictures and Movies,
        // while c.jpg in DCIM never appears.
        for (String p : "Pictures/a.jpg Pictures/b.jpg DCIM/c.jpg Movies/v.mp4 Movies/w.mp4".split(" ")) {
            File f = new File(Environment.getExternalStoragePublicDirectory(p.split("/")[0]), p.split("/")[1]);
            f.getParentFile().mkdirs();
            new FileOutputStream(f).close();
            // Paths are quoted as they appear in the JSON of the reply.
            files.add("\"" + f.getAbsolutePath() + "\"");
        }
        // Five requests give four replies, so one of these argument arrays produces no message.
        for (String a : new String[]{"[1,1,2]", "[2,1,5]", "[0,0,5]", "[1,1,0]", "[1,1]"}) {
            send("chooseImage", "{\"args\":" + a + "}");
        }
        String pre = "message:chooseImage,{\"selected\":[";
        assertEquals(Arrays.asList(pre + files.get(0) + "," + files.get(1) + "]}",
                pre + files.get(3) + "," + files.get(4) + "]}", pre + files.get(0) + "]}", pre + files.get(0) + "]}"), page);
    }

    @Test
    public void appUpdateDownloadsApkThenInstallsIt() {
        // External storage is marked mounted before the update is requested.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        send("appUpdate", "http://dl.example/app.apk");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // Creating the service and sending it one start command is what enqueues the request with
        // the download manager.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("http://dl.example/app.apk", shadowOf(request).getUri().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        // The APK goes under the app's external files directory and is requested with the
        // package-archive MIME type.
        assertTrue(shadowOf(request).getDestination().getPath().startsWith(app.getExternalFilesDir(null).getPath()));

        long id = shadowOf(request).getId();
        // A completion broadcast for another id must be ignored, and one for the right id with
        // failed status must not start an install.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only a successful download starts the installer: a VIEW intent on a content URI from the
        // app's file provider, typed as an APK, with read permission granted to the receiver.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("cn.yiyi.yyny.dc.fileprovider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void videocallStartsAlertAndOverlayRequestOpensSettings() throws Exception {
        launch();
        // The payload reaches AlertActivity unchanged in the ipcall extra.
        send("videocallservice", "call@{\"id\":\"9\"}");
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("call@{\"id\":\"9\"}", alert.getStringExtra("ipcall"));

        // Requesting the overlay permission starts an activity that, once set up, shows a dialog;
        // its positive button opens the overlay settings for this package.
        AlertActivity.requestOverlays(app);
        startNextActivity(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void pageFilePickerAsksStoragePermissionFirst() throws Exception {
        Activity pageActivity = launch();
        // The page activity's own GET_CONTENT request is held until the storage permission is
        // answered.
        pageActivity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT), 3);
        startNextActivity(false);
        // On denial the page hears which permissions were refused and the picker never starts.
        assertEquals(Arrays.asList("message:permissionMessage,WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE"), page);
        assertFalse(started().contains(Intent.ACTION_GET_CONTENT));

        pageActivity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT), 3);
        startNextActivity(true);
        // After granting, the held picker intent is started.
        assertTrue(started().contains(Intent.ACTION_GET_CONTENT));

        // Other actions, such as VIEW with code 4, start at once, with no permission step and no
        // page message.
        pageActivity.startActivityForResult(new Intent(Intent.ACTION_VIEW), 4);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, page.size());
    }

    @Test
    public void msgUtilFormatsAndMime() {
        // The three posts land on the page in call order: login with an empty param, the share
        // message, and the upload message through postMessage.
        MsgUtil.getInstance().postLoginAction();
        Map<String, Object> share = new HashMap<>();
        MsgUtil.getInstance().postShare2CallPlatShareMethod(share, "1");
        // TreeMap sorts the keys so that the string does not depend on HashMap order; scene comes
        // from the second argument.
        assertEquals("{provider=weixin, scene=1, type=0}", new TreeMap<>(share).toString());
        MsgUtil.getInstance().postYchatAlbumUploadData2App("m1", Arrays.asList("u1"), "image/png");
        assertEquals("message:login,", page.get(0));
        assertTrue(page.get(1).startsWith("message:shortViodeShare,{") && page.get(1).contains("\"provider\":\"weixin\""));
        assertTrue(page.get(2).startsWith("postMessage:uploadMsg,{") && page.get(2).contains("\"url\":[\"u1\"]"));
        assertEquals("image/png", NativeUtil.getMime("a.png"));
        assertEquals("file/*", NativeUtil.getMime("noext"));
    }
}
