package com.belsalix.gameclientlib3;

import com.belsalix.app.HitMice.MainActivity;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test helpers: a later-run launch of MainActivity, and a Result that records Dart's answer. */
public final class Launch {
    /** A later-run launch, on a fresh local broadcast bus and FileProvider roots (their statics outlive each test's app). */
    public static MainActivity laterRun() throws IOException {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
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
