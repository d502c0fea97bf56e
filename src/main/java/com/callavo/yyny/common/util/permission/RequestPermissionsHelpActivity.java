/*
 * start stores the listener in a static field and launches this activity with the permission
 * names. onCreate requests only the permissions not yet granted, or reports success at once when
 * none are missing. The result counts as granted only if every answer was granted. report clears
 * the listener before calling it, then finishes the activity.
 */
package com.callavo.yyny.common.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/*
  Screenless activity that asks for runtime permissions and reports the result to the listener.
*/
public class RequestPermissionsHelpActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    /**
     * A single static slot: a second start before the first one reports replaces the listener, and
     * the first listener then hears nothing.
     */
    private static PermissionUtil.OnPermissionListener listener;

    public static void start(Context context, String[] permissions, PermissionUtil.OnPermissionListener listener) {
        RequestPermissionsHelpActivity.listener = listener;
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        // NEW_TASK lets start be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<>();
        for (String p : getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            report(true);
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array counts as refused; for example, results of [GRANTED, DENIED] also
        // give false.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) {
            granted &= r == PackageManager.PERMISSION_GRANTED;
        }
        report(granted);
    }

    private void report(boolean granted) {
        // Taking the listener and clearing the field in one step means it is called at most once.
        PermissionUtil.OnPermissionListener l = listener;
        listener = null;
        if (l != null) {
            if (granted) {
                l.onPermissionGranted();
            } else {
                l.onPermissionDenied();
            }
        }
        // The activity finishes even when there is no listener to tell.
        finish();
    }
}
