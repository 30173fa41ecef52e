/*
 * Opens a contacts department screen from a web call. execute hands the JSON argument to
 * openDepartment, which maps it onto ContactsDepartmentInfo with Gson. It then starts
 * ContactPersonFragment through startIntent with that department and two fixed integer extras.
 */
package app.zendavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import attachment.AttachmentSource;

import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.ui.ContactPersonFragment;
import com.elnoren.study.contacts.ui.SystemContactsActivity;
import com.fanzhou.ui.WebClient;

import json.GsonHelper;

/**
 * 打开通讯录部门的通用协议
 * */
@Protocol(name = "CLIENT_OPEN_CONTACTSDEPARTMENT")
public class OpenContactsDepartmentProtocol extends SelsaNix {

    /**
     * Request code derived from SystemContactsActivity's class name through generateRequestCode,
     * set as a field once the superclass constructor has returned.
     */
    public final int contactsRequestCode = generateRequestCode(SystemContactsActivity.class.getName());

    public OpenContactsDepartmentProtocol(Activity mActivity, WebClient webClient) {
        super(mActivity, webClient);
    }

    public final void openDepartment(String args) {
        if (TextUtils.isEmpty(args)) return;
        ContactsDepartmentInfo deptInfo = GsonHelper.getInstance().fromJson(args, ContactsDepartmentInfo.class);
        // Nothing is started when Gson yields null; null or empty args have already returned
        // above.
        if (deptInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("dept", deptInfo);
            bundle.putInt("newTeamDept",2);
            bundle.putInt(AttachmentSource.TYPE_KEY, AttachmentSource.TYPE_DEPARTMENT);
            Intent intent = new Intent(mActivity, ContactPersonFragment.class);
            intent.putExtras(bundle);
            startIntent(intent);
        }
    }

    @Override
    public void execute(String args) {
        openDepartment(args);
    }
}
