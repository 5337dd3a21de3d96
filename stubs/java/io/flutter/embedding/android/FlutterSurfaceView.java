/* Stand-in for Flutter's FlutterSurfaceView: a plain SurfaceView, nothing is rendered. */
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    public FlutterSurfaceView(Context context, boolean renderTransparently) {
        super(context);
    }
}
