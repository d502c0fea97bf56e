// Stand-in for the uni-app runtime's launcher activity: starts the class named in "__start_from_to_class__".
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PandoraEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent from = getIntent();
        Intent to = new Intent().setClassName(this, from.getStringExtra("__start_from_to_class__"));
        if (from.getExtras() != null) {
            to.putExtras(from.getExtras());
        }
        to.setData(from.getData());
        startActivity(to);
    }
}
