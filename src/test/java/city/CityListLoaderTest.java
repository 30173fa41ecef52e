/*
 * Loads the city list through CityListLoader from the server named by ApiRequest's system
 * property, which points at a MockWebServer. loadCities requests /api/city/list and reads the
 * "citys" array into CityInfo entries, keeping only JSON objects. parseCities and loadCities
 * return an empty list for an unparsable body or a failed reply instead of throwing.
 */
package city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnoren.mobile.unit.CityInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CityListLoaderTest {

    @After
    public void tearDown() {
        // Clears the process-wide server property so later tests don't reach this closed server.
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
    }

    @Test
    public void citiesAreLoadedFromTheServerSkippingNonObjects() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // The array holds one object and the bare number 3; only the object becomes a city.
            server.enqueue(new MockResponse().setBody("{\"citys\":[{\"id\":\"1\",\"name\":\"A\"},3]}"));
            System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
            List<CityInfo> cities = new CityListLoader().loadCities();
            assertEquals(1, cities.size());
            assertEquals("1", cities.get(0).id);
            assertEquals("A", cities.get(0).name);
            assertEquals("/api/city/list", server.takeRequest().getPath());
        }
    }

    @Test
    public void aBadOrFailedReplyGivesNoCities() throws Exception {
        // Called directly with no server, so only the parsing path is checked.
        assertTrue(new CityListLoader().parseCities("not json").isEmpty());
        try (MockWebServer server = new MockWebServer()) {
            // A 500 status gives an empty list rather than an exception.
            server.enqueue(new MockResponse().setResponseCode(500));
            System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
            assertTrue(new CityListLoader().loadCities().isEmpty());
        }
    }
}
