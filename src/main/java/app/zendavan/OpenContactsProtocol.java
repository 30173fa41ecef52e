/*
 * Lets a web page open one of several contacts screens and, for the system contacts picker, get
 * the chosen contacts back. execute calls openContacts, which picks a screen from the showType
 * field. Types 1 to 3 start screens through startIntent, while any other value starts
 * SystemContactsActivity for a result under contactsRequestCode. When that activity returns OK,
 * onActivityResult pulls the selectedItems list, and returnSelectedContacts sends it to the page
 * as JSON through sendResult.
 */
package app.zendavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import attachment.AttachmentSource;

import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ui.ContactsFragment;
import com.elnoren.study.contacts.ui.PersonGroupFragment;
import com.elnoren.study.contacts.ui.SystemContactsActivity;
import com.fanzhou.ui.WebClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Protocol(name = "CLIENT_OPEN_CONTACTS")
public class OpenContactsProtocol extends SelsaNix {

    /**
     * Set in the constructor from SystemContactsActivity's class name; onActivityResult uses it to
     * tell the picker's reply apart from other results.
     */
    public final int contactsRequestCode;

    public OpenContactsProtocol(Activity mActivity, WebClient webClient) {
        super(mActivity, webClient);
        contactsRequestCode = generateRequestCode(SystemContactsActivity.class.getName());
    }

    public final void openContacts(String args) {
        // These defaults stand if parsing fails: bad JSON leaves showType 0, which falls through
        // to the system contacts picker, and refresh false.
        int showType = 0;
        boolean refresh = false;
        try {
            JSONObject jsonObject = new JSONObject(args);
            showType = jsonObject.optInt("showType", 0);
            refresh = jsonObject.optBoolean("refresh");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (showType == 1 || showType == 2) {
            Intent intent = new Intent(mActivity, ContactsFragment.class);
            intent.putExtra(AttachmentSource.SOURCE_KEY, AttachmentSource.SOURCE_CONTACTS);
            intent.putExtra("refresh", refresh);
            startIntent(intent);
        } else if (showType == 3) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showDeptList", true);
            bundle.putBoolean("showSearchHeader", true);
            Intent intent = new Intent(mActivity, PersonGroupFragment.class);
            intent.putExtras(bundle);
            startIntent(intent);

        } else{
            // Any showType other than 1, 2 or 3, such as 0 or 7, lands here and expects a reply in
            // onActivityResult.
            Intent data = new Intent(getContext(), SystemContactsActivity.class);
            getWebClient().startActivityForResult(data, contactsRequestCode);
        }
    }

    public final void returnSelectedContacts(ArrayList<ContactPersonInfo> list) {
        // A null or empty selection sends nothing back to the page.
        if (list != null && !list.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                for (ContactPersonInfo contact : list) {
                    JSONObject itemObj = new JSONObject();
                    // Each contact becomes an object with name, phone, email and photo (taken from
                    // getPic), and the page receives them under a single "contacts" array.
                    itemObj.put("name", contact.getName());
                    itemObj.put("phone", contact.getPhone());
                    itemObj.put("email", contact.getEmail());
                    itemObj.put("photo", contact.getPic());
                    jsonArray.put(itemObj);
                }
                jsonObject.put("contacts", jsonArray);
                sendResult(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Superclass handling runs first for every result; only the picker's request code with
        // RESULT_OK and non-null data goes further.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == contactsRequestCode
                && resultCode == Activity.RESULT_OK
                && data != null) {
            ArrayList<ContactPersonInfo> selectedItems = data.getParcelableArrayListExtra("selectedItems");
            returnSelectedContacts(selectedItems);
        }
    }

    @Override
    public void execute(String args) {
        openContacts(args);
    }
}
