/*
 * Inflates a screen that shows a team department's name and, when the department's JSON data is
 * passed, a QR code of that data. Both values come from the fragment's arguments.
 */
package com.elnoren.study.contacts.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnoren.android.scan.QrcodeEncoder;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.R;

/**
 * A new team department's name and the QR code others scan to join it (its JSON data).
 */
public class BuildTeamDeptQRCodeFragment extends Fragment {

    /** A name given to the department elsewhere, to show the next time this screen shows. */
    public static String renamedDeptName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_dept_qrcode, container, false);
        // requireArguments throws when the fragment has no arguments at all. A missing "dept"
        // entry only leaves dept null. renamedDeptName wins over the parceled name, and an empty
        // text shows when both are missing. renamedDeptName is static and is not cleared here, so
        // it stays for later screens.
        ContactsDepartmentInfo dept = requireArguments().getParcelable("dept");
        ((TextView) view.findViewById(R.id.tv_name)).setText(renamedDeptName != null ? renamedDeptName : dept != null ? dept.getName() : "");
        String data = requireArguments().getString("deptJsonData");
        // Without deptJsonData, the image view is left as inflated.
        if (data != null) {
            // Converts 220 dp to pixels so the code keeps the same physical size on every screen.
            // At density 3.0 it is 660 px.
            int size = (int) (220 * getResources().getDisplayMetrics().density);
            ((ImageView) view.findViewById(R.id.iv_qrcode)).setImageBitmap(
                    QrcodeEncoder.with(requireContext()).content(data).size(size).encode());
        }
        return view;
    }
}
