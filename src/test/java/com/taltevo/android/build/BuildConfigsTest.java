package com.taltevo.android.build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The build settings come from assets/build_configs, and every server in them is the loopback stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuildConfigsTest {

    @Test
    public void serversAreReadFromTheAssetsAndStayOnLoopback() {
        BuildConfigs configs = BuildConfigs.getInstance(RuntimeEnvironment.getApplication());
        for (String server : new String[]{configs.server, configs.testServer, configs.betaServer, configs.zlPay,
                configs.officialWebsite, String.format(configs.wsPush, "t"), String.format(configs.wsClient, "127.0.0.1:8780")}) {
            assertTrue(server, server.matches("(http|ws)://127\\.0\\.0\\.1:8780(/.*)?"));
        }
        assertEquals("", configs.prefix);
    }
}
