package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import appinit.AppInitializer;
import fd.ConfigStore;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import util.HttpUtils;

@RunWith(RobolectricTestRunner.class)
public class HttpConfigTest {

    @After
    public void tearDown() {
        UserAgentHelper.userAgent = System.getProperty("http.agent", "");
        System.clearProperty(ConfigStore.PRIMARY_PROPERTY);
    }

    @Test
    public void configuredHeaderValuesAreReadOnEachCall() {
        HeaderValueSupplier supplier = HeaderValueSupplier.create();
        assertEquals("", supplier.get());
        System.setProperty(ConfigStore.PRIMARY_PROPERTY, "v");
        assertEquals("v", supplier.get());
    }

    @Test
    public void startUpBuildsTheUserAgent() {
        AppInitializer initializer = new AppInitializer(RuntimeEnvironment.getApplication());
        initializer.init();
        String agent = UserAgentHelper.getUserAgent();
        assertTrue(agent, agent.contains("ElnoRenStudy_3_"));
        assertTrue(agent, agent.contains("_android_phone_"));
        assertTrue(agent, agent.contains("(@Kalimdor)"));
    }

    @Test
    public void controlAndNonAsciiCharactersAreEscaped() {
        assertEquals("a\\u4e2d\\u000a", UserAgentHelper.escapeNonAscii("a\u4e2d\n"));
    }

    @Test
    public void requestsCarryTheDefaultHeaders() throws Exception {
        UserAgentHelper.userAgent = "UA";
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("ok"));
            assertEquals("ok", HttpUtils.get(server.url("/a").toString()));
            RecordedRequest request = server.takeRequest();
            assertEquals("UA", request.getHeader("User-Agent"));
            assertEquals("zh-CN", request.getHeader("Accept-Language"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
