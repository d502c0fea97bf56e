// Stand-in for the uni-app runtime's Application base class.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
