/*
 * Shows a dialog with the user's invite code, its QR image and expiry tips, loaded through a
 * QrcodeViewModel that is built from the Params stored in the arguments bundle. onCreate reads
 * those Params and creates the view model. onViewCreated then finds the views and starts observing
 * the load, so every view exists before any response arrives. A response with result 1 stores the
 * QrcodeInfo in the view model, renders it, and only then enables the share and copy buttons. Copy
 * reads the stored info back from the view model, while share uses the profile from Params.
 */
package com.elnoren.study.mine;

import android.content.ClipData;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.elnoren.android.scan.QrcodeEncoder;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.library.data.DataModel;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.UserProfile;

import clipboard.ClipboardHelper;

import errors.ErrorHelper;

import manager.DownloadManager;

import api.ApiResponse;

import util.StringUtils2;

public class QrcodeDialogFragment extends AppCompatDialogFragment {

    /**
     * Scoped to this fragment's ViewModelStore, so it survives view recreation and keeps both the
     * Params and the last loaded QrcodeInfo.
     */
    public QrcodeViewModel viewModel;

    public ImageView qrcodeView;
    public ImageView shareView;
    public View loadingView;
    public TextView invitationCodeView;
    public ImageView copyView;
    public TextView validityView;

    /**
     * One listener serves both buttons and dispatches on the clicked view's id; clicks from any
     * other id do nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_share) {
                openPersonalInfo();
            } else if (id == R.id.iv_copy) {
                copyInviteCode();
            }
        }
    };

    /**
     * Does nothing until a QrcodeInfo has been stored or when its invite code is empty. In normal
     * use the copy button stays disabled until showQrcodeInfo has stored the info.
     */
    public final void copyInviteCode() {
        String inviteCode = null;
        if (viewModel.getQrcodeInfo() != null) {
            inviteCode = viewModel.getQrcodeInfo().getInviteCode();
        }
        if (StringUtils2.isEmpty(inviteCode)) {
            return;
        }

        // The clip has a null label and carries only the invite code text.
        ClipboardHelper.get(getContext()).setPrimaryClip(ClipData.newPlainText(null, inviteCode));
        ToastUtils.makeText(getContext(), R.string.mine_invite_code_copied).show();
    }

    /**
     * Params go into the arguments bundle under "params", the same key onCreate reads, so a
     * recreated fragment still finds them.
     */
    public static QrcodeDialogFragment newInstance(Params params) {
        QrcodeDialogFragment fragment = new QrcodeDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void observeQrcode() {
        // Each call to loadQrcode starts a new request, and the fragment is the lifecycle owner of
        // its observer.
        viewModel.loadQrcode().observe(this, new Observer<ApiResponse<DataModel<QrcodeInfo>>>() {
            @Override
            public void onChanged(@Nullable ApiResponse<DataModel<QrcodeInfo>> response) {
                if (response.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (response.isSuccess()) {
                    DataModel<QrcodeInfo> dataModel = response.data;
                    // Only result 1 with non-null data counts as success. Any other result shows
                    // the server's error message, even though the request itself succeeded.
                    if (dataModel.getResult() == 1 && dataModel.getData() != null) {
                        showQrcodeInfo(dataModel.getData());
                    } else {
                        showError(dataModel.getErrorMsg());
                    }
                } else if (response.isError()) {
                    // A failed request is turned into a readable message by ErrorHelper and shown
                    // the same way as a server error.
                    showError(ErrorHelper.getMessage(response.error));
                }
            }
        });
    }

    /**
     * Runs from onViewCreated, so getView() is already set. Share and copy start disabled and the
     * loading view starts hidden until the observer changes them.
     */
    public final void initViews() {
        shareView = getView().findViewById(R.id.iv_share);
        shareView.setOnClickListener(clickListener);
        shareView.setEnabled(false);
        invitationCodeView = getView().findViewById(R.id.tv_invitation_code);
        copyView = getView().findViewById(R.id.iv_copy);
        copyView.setOnClickListener(clickListener);
        copyView.setEnabled(false);
        qrcodeView = getView().findViewById(R.id.iv_qrcode);
        loadingView = getView().findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        validityView = getView().findViewById(R.id.tv_validity_period);
    }

    /**
     * Only hides the loading view and shows a toast. The buttons stay disabled, so a failed load
     * leaves share and copy inactive.
     */
    public final void showError(String errorMsg) {
        loadingView.setVisibility(View.GONE);
        ToastUtils.makeText(requireContext(), errorMsg).show();
    }

    public final void showQrcodeInfo(QrcodeInfo qrcodeInfo) {
        loadingView.setVisibility(View.GONE);

        // Stored before anything is rendered so that copyInviteCode can read the same info once
        // the buttons are enabled.
        viewModel.setQrcodeInfo(qrcodeInfo);

        invitationCodeView.setText(qrcodeInfo.getInviteCode());

        String inviteCodeUrl = qrcodeInfo.getInviteCodeUrl();
        // With a null or empty URL no QR bitmap is made, and the image view keeps what the layout
        // gave it.
        if (inviteCodeUrl != null && inviteCodeUrl.length() > 0) {
            // Converts 220 dp to pixels using the screen density. For example, at density 3.0 this
            // gives 660 px.
            int qrcodeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, getResources().getDisplayMetrics());
            Bitmap qrcodeBitmap = QrcodeEncoder.with(requireContext())
                    .content(inviteCodeUrl)
                    .size(qrcodeSize)
                    .encode();
            BitmapDrawable qrcodeDrawable = new BitmapDrawable(getResources(), qrcodeBitmap);
            qrcodeView.setImageDrawable(qrcodeDrawable);
        }

        validityView.setText(qrcodeInfo.getExpireTips());

        // The buttons are enabled last, after the view model holds the info they depend on.
        shareView.setEnabled(true);
        copyView.setEnabled(true);
    }

    /**
     * Shares the profile carried in Params, not anything from the loaded QR info.
     */
    public final void openPersonalInfo() {
        DownloadManager.getInstance().share(requireContext(), viewModel.getParams().personalInfo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, params is null and is passed to the view model as is.
        final Params params = getArguments() != null ? getArguments().getParcelable("params") : null;
        // A custom factory is needed because QrcodeViewModel takes Params in its constructor. The
        // provider calls it only when no instance is in this fragment's store yet, so a recreated
        // fragment reuses the existing view model and its Params.
        ViewModelProvider.Factory factory = new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new QrcodeViewModel(requireActivity().getApplication(), params);
            }
        };
        viewModel = new ViewModelProvider(this, factory).get(QrcodeViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_user_qrcode, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the dialog window background transparent, so only the layout's own drawing shows
        // behind the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        observeQrcode();
    }

    /**
     * Parcelable holder for the UserProfile. The profile is written with writeSerializable, so
     * UserProfile must be Serializable.
     */
    public static class Params implements Parcelable {

        public UserProfile personalInfo;

        public Params() {
        }

        /**
         * Builds Params around the given profile.
         */
        public static Params crate(@NonNull UserProfile personalInfo) {
            Params params = new Params();
            params.personalInfo = personalInfo;
            return params;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(this.personalInfo);
        }

        /**
         * Reads back the single serializable field in the same order writeToParcel wrote it.
         */
        public Params(Parcel in) {
            this.personalInfo = (UserProfile) in.readSerializable();
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel source) {
                return new Params(source);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
    }
}
