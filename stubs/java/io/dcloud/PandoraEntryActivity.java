// Stand-in for the uni-app runtime's page activity (the web page host); a plain activity here.
package io.dcloud;

import android.app.Activity;

public class PandoraEntryActivity extends Activity {
}
