package com.taltevo.android.build;

import com.taltevo.android.tools.StaticUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The build settings come from assets/build_configs, and every server in them is the loopback stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuildConfigsTest {

    /** The settings are read afresh: a test before this one may have pointed one at its own stand-in. */
    @Before
    public void readAgain() throws Exception {
        Field cached = BuildConfigs.class.getDeclaredField("sConfigs");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @Test
    public void serversAreReadFromTheAssetsAndStayOnLoopback() {
        BuildConfigs configs = BuildConfigs.getInstance(RuntimeEnvironment.getApplication());
        for (String server : new String[]{configs.server, configs.testServer, configs.betaServer, configs.zlPay,
                configs.officialWebsite, String.format(configs.wsPush, "t"), String.format(configs.wsClient, "127.0.0.1:8780")}) {
            assertTrue(server, server.matches("(http|ws)://127\\.0\\.0\\.1:8780(/.*)?"));
        }
        assertEquals("", configs.prefix);
        // the release build's server base is the settings' server, no fixed host
        assertEquals(configs.server, StaticUtils.getDefaultServerBase());
    }
}
