package com.belsalix.gameclientlib3;

import com.belsalix.app.HitMice.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: a later-run launch of MainActivity, and a Result that records Dart's answer. */
public final class Launch {
    public static MainActivity laterRun() throws IOException {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "first.txt").createNewFile();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static final class Result implements MethodChannel.Result {
        public Object value;
        public boolean notImplemented;

        @Override public void success(Object result) { value = result; }

        @Override public void error(String code, String message, Object details) { value = code; }

        @Override public void notImplemented() { notImplemented = true; }
    }
}
