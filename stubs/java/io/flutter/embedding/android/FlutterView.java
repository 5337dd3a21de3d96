/* Stand-in for Flutter's FlutterView: a FrameLayout holding the surface and its engine. */
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {
    private FlutterEngine mEngine;

    public FlutterView(Context context, FlutterSurfaceView surfaceView) {
        super(context);
        addView(surfaceView);
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
        // Only stores the engine; Flutter also wires rendering and input here.
        mEngine = engine;
    }

    public void detachFromFlutterEngine() {
        mEngine = null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return mEngine;
    }
}
