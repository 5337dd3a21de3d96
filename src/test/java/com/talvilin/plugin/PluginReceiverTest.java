package com.talvilin.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belsalix.app.HitMice.MainActivity;
import com.belsalix.gameclientlib3.Launch;
import com.talvilin.plugin.common.LocalBroadcastAction;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginReceiverTest {
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        main = Launch.laterRun();
    }

    private void send(String command, String category, String operate, String parameter) {
        Intent intent = new Intent(LocalBroadcastAction.ACTION_UTILITY.name()).putExtra("command", command);
        if (category != null) intent.putExtra("category", category);
        if (operate != null) intent.putExtra("operate", operate);
        if (parameter != null) intent.putExtra("parameter", parameter);
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(intent);
    }

    @Test
    public void utilityCommandsReachTheirManagers() throws Exception {
        send("requestPermission", "ReadPhoneState", "execute", null);
        assertEquals(2001, shadowOf(main).getLastRequestedPermission().requestCode);

        File picture = new File(main.getCacheDir(), "face.jpeg");
        picture.createNewFile();
        send("photo", "ClipPhoto", "photoClip", "{\"filePath\":\"" + picture.getPath() + "\"}");
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(2, crop.requestCode);

        send("network", "NetWorkManager", "getNetworkState", null);
    }

    @Test
    public void missingCategoryOrOperateIsToldToThePlayer() {
        send("photo", null, "photoClip", null);
        assertEquals("命令参数category为null", ShadowToast.getTextOfLatestToast());
        send("photo", "ClipPhoto", null, null);
        assertEquals("命令参数operate为null", ShadowToast.getTextOfLatestToast());
        send("requestPermission", "ReadPhoneState", null, null);
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getLastRequestedPermission());
    }
}
