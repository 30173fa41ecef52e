/*
 * Passes a homepage status from the page to the hosting activity when that activity is a
 * HomeMicroAppActivity.
 */
package app.selsanix;

import android.app.Activity;

import com.elnoren.mobile.study.home.mainpage.ui.HomeMicroAppActivity;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils2;

@Protocol(name = "CLIENT_HOMEPAGE_PARAMS")
public class HomePageParamsProtocol extends SelsaNix {

    public HomePageParamsProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String value) {
        // Empty or null input returns at once without parsing.
        if (!StringUtils2.isNotEmpty(value)) {
            return;
        }

        try {
            JSONObject jObject = new JSONObject(value);
            // A missing status defaults to 0; for example {"status":1} sets true, while
            // {"status":2} or {} sets false, since only 1 counts.
            int status = jObject.optInt("status", 0);

            // Any other activity type, or one that is finishing, ignores the status.
            if (activity instanceof HomeMicroAppActivity && !activity.isFinishing()) {
                ((HomeMicroAppActivity) activity).setHomepageStatus(status == 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
