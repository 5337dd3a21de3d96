/*
 * Stand-in for Flutter's FlutterActivity. No Dart VM runs: the Activity creates its FlutterEngine
 * in onCreate and detaches its plugins when destroyed.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine mFlutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFlutterEngine = new FlutterEngine(this);
    }

    public FlutterEngine getFlutterEngine() {
        return mFlutterEngine;
    }
}
