/*
 * Declares a contract for opening contact and chat selectors, saving and searching contacts, and
 * creating a group chat. It also reads selected contacts out of a Bundle. The shared no-op EMPTY
 * returns empty ArrayLists from searchContacts and getSelectedContacts, so those results can be
 * iterated without null checks. Its boolean queries return false and countMembers returns 0.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.SelPersonInfo;

import java.util.ArrayList;
import java.util.List;

public interface ContactPicker {

    ContactPicker EMPTY = new NoOpContactPicker();

    void prepare(Context cxt);

    void openContacts(Context mContext, Bundle data);

    boolean isMultiSelect();

    void openContactSelector(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_chat);

    void openChatSelector(Activity context, Bundle args, int requestCode);

    int countMembers(String chatId);

    void saveContacts(Context context,List<ContactPersonInfo> listPerson);
    /**
     * The no-op never calls listener, so a flow waiting on the group chat to be created will not
     * continue.
     */
    void createGroupChat(Context context,SelPersonInfo selPersonInfo,String imGroupId,boolean classChat,net.rallalin.TaskListener listener);

    List<ContactPersonInfo> searchContacts(Context context,String kw);

    boolean isInviteOnly();

    ArrayList<ContactPersonInfo> getSelectedContacts(Bundle data);

    void openInviteDialog(Context cxt, Bundle data);

    class NoOpContactPicker implements ContactPicker {

        @Override
        public List<ContactPersonInfo> searchContacts(Context context, String kw) {
            // A new empty list on each call, so a caller that adds to it does not change later
            // results.
            return new ArrayList<>();
        }

        @Override
        public void prepare(Context cxt) {

        }

        @Override
        public void openContacts(Context mContext, Bundle data) {

        }

        @Override
        public boolean isMultiSelect() {
            return false;
        }

        @Override
        public void openContactSelector(Activity mContext, Fragment mFragment, Bundle data, int request_code_option_chat) {

        }

        @Override
        public void openChatSelector(Activity context, Bundle args, int requestCode) {

        }

        @Override
        public int countMembers(String chatId) {
            // Returns 0 for any chatId, null included.
            return 0;
        }

        @Override
        public void saveContacts(Context context, List<ContactPersonInfo> listPerson) {

        }

        @Override
        public void createGroupChat(Context context, SelPersonInfo selPersonInfo, String imGroupId, boolean classChat, net.rallalin.TaskListener listener) {

        }

        @Override
        public boolean isInviteOnly() {
            return false;
        }

        @Override
        public void openInviteDialog(Context cxt, Bundle data) {

        }

        @Override
        public ArrayList<ContactPersonInfo> getSelectedContacts(Bundle data) {
            return new ArrayList<>();
        }
    }
}
