/*
 * Fetches the city list over HTTP and turns the JSON reply into CityInfo objects. loadCities
 * builds the address with ApiUrls, gets the reply text through HttpUtils.get and passes it to
 * parseCities. parseCities can also be called on its own with any reply text that was stored
 * earlier.
 */
package city;

import android.text.TextUtils;

import com.elnoren.mobile.unit.CityInfo;

import api.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;

public class CityListLoader {

    /**
     * 请求网络获取城市列表
     */
    public List<CityInfo> loadCities() {
        // 请求地址
        String url = ApiUrls.getCityListUrl();
        // 获取结果
        String cityResult = HttpUtils.get(url);
        return parseCities(cityResult);
    }

    /**
     * 从服务端返回的结果里对城市数据进行解析
     */
    public final List<CityInfo> parseCities(String cityResult) {
        // The list is created first, so empty input, malformed JSON or a missing citys array all
        // produce an empty list, never null.
        List<CityInfo> result = new ArrayList<>();
        if (!TextUtils.isEmpty(cityResult)) {
            try {
                JSONObject json = new JSONObject(cityResult);
                json.optInt("cityNums");
                JSONArray citys = json.optJSONArray("citys");
                if (citys != null && citys.length() > 0) {
                    for (int i = 0; i < citys.length(); i++) {
                        // optJSONObject returns null for entries that are not objects; those
                        // entries are skipped, so the result can be shorter than the array.
                        JSONObject cityObj = citys.optJSONObject(i);
                        if (cityObj != null) {
                            CityInfo info = new CityInfo();
                            // optString gives an empty string for a missing key, so a city without
                            // an id or a name is still added instead of failing.
                            info.setId(cityObj.optString("id"));
                            info.setName(cityObj.optString("name"));
                            result.add(info);
                        }
                    }
                }
            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here; a malformed reply is logged and
                // the empty list is returned.
                e.printStackTrace();
            }
        }
        return result;
    }
}
