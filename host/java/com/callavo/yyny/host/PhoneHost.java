/*
 * Drives the app from a line script under Robolectric and prints each thing the app makes visible.
 * main turns command-line options into host.* system properties and runs the single JUnit test,
 * run. run launches LaunchActivity, feeds each script line to the app and calls settle after each
 * one. settle keeps advancing the main looper and calling report. report drains what the app
 * started or posted (activities, services, downloads, broadcasts, toasts, notifications and
 * alarms) and returns whether anything new appeared. Counters and an identity set stop any item
 * from being printed twice.
 */
package com.callavo.yyny.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.absir.uniplugin.AbCenter;
import com.callavo.yyny.component.main.LaunchActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The host: Robolectric plays the phone (Android) for the app, and this class plays the page.
 * Usage: bash host/run [--uri URI] [--info TEXT] [FILE]; lines come from FILE or standard input:
 * "name,param" (the page's postEvent), "intent URI" (onNewIntent), "tap VIEW_ID", "deny".
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneHost {
    public static void main(String[] args) {
        // A "--name value" pair becomes the property host.name, and any other argument becomes
        // host.file, including a trailing "--name" that has no value; a later one wins. For
        // example, "--uri x steps.txt" sets host.uri to x and host.file to steps.txt.
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("--") && i + 1 < args.length) {
                System.setProperty("host." + args[i].substring(2), args[++i]);
            } else {
                System.setProperty("host.file", args[i]);
            }
        }
        // JUnit builds the test instance itself, so the arguments reach run only through these
        // system properties.
        org.junit.runner.Result result = new JUnitCore().run(PhoneHost.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exits 0 only when the test passed; System.exit also ends the JVM whatever threads are
        // still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Valid only inside the Robolectric runner, which is what creates this instance and runs the
     * field initializers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every activity built so far, in launch order; tap treats the last unfinished one as the
     * front screen.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * The shadow lists return every toast and notification shown so far, so this per-object set
     * lets each one be printed only once.
     */
    private final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Kept so that "intent" lines always reach the first activity through newIntent.
     */
    private ActivityController<LaunchActivity> launch;
    /**
     * Set by a "deny" line and never reset, so it applies to every permission request answered
     * after that line.
     */
    private boolean deny;
    /**
     * Number of broadcasts already printed; it is also the index of the next new one in the
     * ever-growing list.
     */
    private int broadcasts;
    /**
     * Number of download requests already handled, which is also the id of the next request.
     */
    private int downloads;
    /**
     * Last printed alarm summary; it starts as "[]" to match an empty summary, so having no alarms
     * prints nothing.
     */
    private String alarms = "[]";

    @Test
    public void run() throws Exception {
        // Listeners for the event names the app posts toward the page, so that traffic shows up as
        // "page <-" lines.
        for (String name : new String[]{"message", "postMessage", "zbshare"}) {
            AbCenter.ME().reg(name, (event, param) -> System.out.println("page <- " + event + ": " + param));
        }
        // Marks external storage as mounted so that the app's external-storage paths are usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String uri = System.getProperty("host.uri");
        // With no host.uri the app gets a plain MAIN launch; otherwise it gets a VIEW intent
        // carrying that uri as data.
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (System.getProperty("host.info") != null) {
            intent.putExtra("info", System.getProperty("host.info"));
        }
        // An explicit class gives buildActivity the component it needs.
        intent.setClass(app, LaunchActivity.class);
        System.out.println("activity: " + intent.toUri(0));
        // setup drives the activity through create, start and resume and makes it visible.
        launch = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        activities.add(launch.get());
        // Reports the work done at launch before any script line is read.
        settle();
        String file = System.getProperty("host.file");
        InputStream input = file == null ? System.in : new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and lines starting with "#" are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("deny")) {
                deny = true;
            } else if (line.startsWith("intent ")) {
                // Strips "intent " and always delivers the intent to the launch activity, even
                // when another activity is in front.
                launch.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(line.substring(7).trim())));
            } else if (line.startsWith("tap ")) {
                tap(line.substring(4).trim());
            } else {
                // Splits at the first comma only: "share,a,b" posts event "share" with param
                // "a,b", and "init" posts event "init" with param "".
                int comma = line.indexOf(',');
                AbCenter.ME().postEvent(comma < 0 ? line : line.substring(0, comma), comma < 0 ? "" : line.substring(comma + 1));
            }
            // Settling after every line keeps the app's output directly under that line's "> "
            // echo.
            settle();
        }
    }

    /** Lets the app's work finish: the main looper (with its delayed tasks) and background threads, about 10 s at most. */
    private void settle() throws Exception {
        // Stops after 5 quiet rounds in a row or after 100 rounds; at least 5 rounds always run,
        // and any round that reports something resets the quiet count.
        for (int quiet = 0, round = 0; quiet < 5 && round < 100; round++) {
            // Moves the looper clock forward 1 s and runs the tasks that fall due, so a task
            // posted with a 3 s delay runs by the third round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (report()) {
                quiet = 0;
            } else {
                quiet++;
                // Sleeps in real time only on quiet rounds, which gives background threads time to
                // post their results.
                Thread.sleep(100);
            }
        }
    }

    /** Does what Android does with what the app started, and prints what the user would see. */
    private boolean report() throws Exception {
        boolean any = false;
        // The loop's update clause runs even on continue, so a permission-request intent also
        // counts as activity.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; any = true) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue; // Android's own permission dialog, answered in answerPermissions
            }
            System.out.println("activity: " + intent.toUri(0));
            // Only explicit intents for the app's own classes are built; all other intents are
            // just printed.
            Class<?> type = ours(intent);
            if (type != null) {
                Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
                activities.add(activity);
                // Only a permission request made while setup was running is seen and answered
                // here.
                answerPermissions(activity);
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; any = true) {
            System.out.println("service: " + intent.toUri(0));
            Class<?> type = ours(intent);
            if (type != null) {
                // Runs onCreate and then onStartCommand with flags 0 and startId 1; the service is
                // never destroyed.
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            }
        }
        // Runs before the broadcast loop so that the completion broadcasts it sends are printed in
        // the same round.
        any |= completeDownloads();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // getBroadcastIntents holds every broadcast ever sent, and the counter skips the ones
        // already printed.
        for (; broadcasts < sent.size(); broadcasts++, any = true) {
            System.out.println("broadcast: " + sent.get(broadcasts).toUri(0));
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (seen.add(toast)) {
                any = true;
                // A toast with no view, or with no message TextView, prints empty text.
                TextView text = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
                System.out.println("toast: " + (text == null ? "" : text.getText()));
            }
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (seen.add(notification)) {
                any = true;
                // A missing title or text extra prints as "null" through string concatenation.
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // Rebuilt from all scheduled alarms every round; one alarm at 5000 repeating every 60000
        // gives "[at 5000 ms every 60000 ms; ]".
        StringBuilder now = new StringBuilder("[");
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE)).getScheduledAlarms()) {
            now.append("at ").append(alarm.getTriggerAtMs()).append(" ms every ").append(alarm.getIntervalMs()).append(" ms; ");
        }
        // Printed only when the summary changes, so cancelling the last alarm prints "[]" once.
        if (!alarms.contentEquals(now.append("]"))) {
            any = true;
            alarms = now.toString();
            System.out.println("alarms: " + alarms);
        }
        return any;
    }

    /** Android's download manager: fetches each new request to its destination, sets its status and says it is complete. */
    private boolean completeDownloads() throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        boolean any = false;
        // Handles each request exactly once, in the order the requests were made.
        for (; downloads < manager.getRequestCount(); downloads++, any = true) {
            long id = downloads; // the download manager numbers requests from 0
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
            System.out.println("download: " + request.getUri() + " -> " + request.getDestination());
            // The JVM running the host fetches the file, so only the URL schemes the JVM supports
            // can succeed.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                // Overwrites any existing file; a missing parent directory throws and marks the
                // download as failed.
                Files.copy(in, Paths.get(request.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                // Any exception, including a malformed URL, ends in STATUS_FAILED, and the
                // completion broadcast is still sent.
                request.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("download failed: " + e);
            }
            // The completion broadcast carries the request id, whatever the outcome.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        }
        return any;
    }

    /** The user's answer to a permission request: allow, or refuse after "deny". */
    private void answerPermissions(Activity activity) {
        // Only the activity's most recent request is answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so only a refusal needs to
        // fill it.
        int[] results = new int[request.requestedPermissions.length];
        if (deny) {
            // Recording the answer on the application makes later checkSelfPermission calls agree
            // with it.
            shadowOf(app).denyPermissions(request.requestedPermissions);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        } else {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        System.out.println("permission " + (deny ? "refused: " : "allowed: ") + String.join(", ", request.requestedPermissions));
        // Delivers the answer directly, using the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void tap(String name) {
        // getIdentifier returns 0 when the name is unknown, and only then are the framework's own
        // ids tried, such as a dialog's button1.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        // A showing dialog counts as the front screen, ahead of any activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = null;
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
        } else {
            // Ends with the last activity in launch order that is not finishing.
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    root = activity.getWindow().getDecorView();
                }
            }
        }
        // A name that resolves to no id, or the lack of a root view, ends in the "no view"
        // message.
        View view = root == null || id == 0 ? null : root.findViewById(id);
        if (view == null) {
            System.out.println("no view " + name + " in front");
        } else {
            // performClick runs the click listener at once, and its effects are printed by the
            // settle that follows this line.
            view.performClick();
        }
    }

    private Class<?> ours(Intent intent) {
        try {
            // Returns a class only for an explicit component in the app's own package; an implicit
            // intent, another package or an unknown class name gives null.
            return intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())
                    ? null : Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
