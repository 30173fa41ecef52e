/*
 * Shows a bottom-anchored punch dialog where the user enters a remark and may attach a camera
 * photo, or, in view-remark mode, only reads a saved remark and picture. The mode comes from the
 * params flags: view-remark and later-punch show the later-punch layout, and any other case shows
 * the abnormal layout. On confirm, a captured photo is first uploaded through UploadManager, and
 * uploadCallback then reports the returned object id through onPunch. With no photo, onPunch is
 * called at once. The shared FaceCameraTools is stopped on each close path, and outside callers
 * swap the photo views with showPhoto and showTakePhotoView.
 */
package punch.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.office.bean.AbNormalDialogParams;
import com.elnoren.mobile.office.utils.FaceCameraTools;
import com.elnoren.mobile.office.utils.ObjectUtils;
import com.elnoren.mobile.office.utils.SafeClickListener;
import com.elnoren.mobile.office.widget.AutoClearInputBox;
import com.fanzhou.loader.Result;

import callback.UploadCallback;

import java.util.ArrayList;
import java.util.List;

import upload.UploadManager;
import util.StringUtils2;

/**
 * Built only through Builder, whose static getters copy each collected value into the final fields
 * below.
 */
public class AbnormalPunchDialog extends BaseDialog {

    /**
     * Receives the dialog's outcome: onUploadStart runs before a photo upload, onUploadFailed runs
     * when the upload reports status 0, and onPunch carries the remark, the photo object id and
     * the abnormal flag.
     */
    public interface PunchListener {

        void onUploadStart();

        void onUploadFailed();

        void onPunch(String content, String photoObjectId, boolean abnormal);
    }

    public final Context context;

    public final String message;

    /**
     * Typed as Object because initViews applies it to the message view only when it is a
     * SpannableString, which keeps its styled spans.
     */
    public final Object hintText;
    //根布局ScrollView
    public ScrollView rootScrollView;
    //默认拍照ImageView
    public ImageView photoView;
    //删除照片的ImageView
    public ImageView deleteIcon;
    //显示照片的ImageView
    public ImageView headIconView;
    //备注EditText
    public AutoClearInputBox remarkInput;

    public final AbNormalDialogParams params;

    /**
     * Holds the captured photo and is stopped on cancel, delete, confirm and upload result; it
     * must be set unless the dialog is in view-remark mode, because taps call it without a null
     * check.
     */
    public final FaceCameraTools cameraTools;

    public final PunchListener listener;

    public AbnormalPunchDialog(@NonNull Context context, Builder builder) {
        super(context);
        this.context = context;
        this.message = Builder.getMessage(builder);
        this.hintText = Builder.getHintText(builder);
        this.params = Builder.getParams(builder);
        this.cameraTools = Builder.getCameraTools(builder);
        this.listener = Builder.getListener(builder);

    }

    /**
     * The value is only meaningful after onCreate has bound rootScrollView and the view has been
     * laid out; before that the field is null or the height is 0.
     */
    @Override
    public int getContentHeight() {
        return rootScrollView.getHeight();
    }

    public final String getRemarkText() {
        String remark = remarkInput.getText().toString();
        return remark;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_punch_abnormal_dialog);
        initViews();
    }

    /**
     * Serves as the "photo attached" flag, because showPhoto makes the delete icon visible and
     * showTakePhotoView hides it again.
     */
    public final boolean isDeleteIconVisible(){
        return deleteIcon.getVisibility()== View.VISIBLE;
    }
    
    public final void initViews() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Gravity BOTTOM and MATCH_PARENT width make the dialog span the screen width, docked
            // to the bottom edge.
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        setCanceledOnTouchOutside(true);
        // 点击外部或返回键取消时也关闭相机
        setOnCancelListener(dialog -> stopFaceCamera());
        TextView cancelTV = (TextView) findViewById(R.id.tv_cancel);
        TextView messageTV = (TextView) findViewById(R.id.tv_message);
        TextView confirmTV = (TextView) findViewById(R.id.tv_confirm);
        TextView titleTV = (TextView) findViewById(R.id.tv_title);
        rootScrollView = (ScrollView) findViewById(R.id.root_scrollview);
        photoView = findViewById(R.id.take_photo_iv);
        deleteIcon = (ImageView) findViewById(R.id.delete_iv);
        headIconView = (ImageView) findViewById(R.id.show_head_icon_iv);
        remarkInput = (AutoClearInputBox) findViewById(R.id.et_remark);
        remarkInput.setClearEnabled(false);
        LinearLayout iconLayout = (LinearLayout) findViewById(R.id.iconLayout);
        TextView punchTimeTv = (TextView) findViewById(R.id.punchTimeTv);
        TextView wifiNameTv = (TextView) findViewById(R.id.wifiNameTv);
        TextView labelWifiTv = (TextView) findViewById(R.id.labelWiFiTv);
        TextView labelPunchAddressTv = (TextView) findViewById(R.id.labelPunchAddressTv);

        LinearLayout abNormalLayout = (LinearLayout) findViewById(R.id.abNormalLayout);
        RelativeLayout laterPunchLayout = (RelativeLayout) findViewById(R.id.laterPunchLayout);
        TextView punchAddressTv = (TextView) findViewById(R.id.punchAddressTv);
        ImageView remarkDividerIv = (ImageView) findViewById(R.id.remarkDividerIv);

        // The icon row appears only for abnormal punches; a null params hides it.
        iconLayout.setVisibility(params != null && params.isAbnormalPunch() ? View.VISIBLE : View.GONE);
        if (hintText != null && hintText instanceof SpannableString)
            messageTV.setText((SpannableString) hintText);

        // Both view-remark and later-punch use the later-punch layout; view-remark then also locks
        // the dialog into read-only display.
        if (params != null && (params.isLaterPunch() || params.isViewRemark())) {
            titleTV.setText(params.isViewRemark() ? context.getResources().getString(R.string.view_remark) : context.getResources().getString(R.string.later_punch_remark));
            laterPunchLayout.setVisibility(View.VISIBLE);
            abNormalLayout.setVisibility(View.GONE);
            if (params.isViewRemark()) {
                cancelTV.setVisibility(View.GONE);
                confirmTV.setVisibility(View.GONE);
                remarkInput.setViewMode(true);
                remarkInput.setEnabled(false);
                photoView.setVisibility(View.GONE);
                remarkDividerIv.setVisibility(View.INVISIBLE);
                // A blank saved remark is replaced by a single space, so the read-only input is
                // not left empty.
                remarkInput.setText(StringUtils2.isEmpty(params.getRemark()) ? " " : params.getRemark());
                photoView.setImageResource(R.drawable.bg_img_default_att_header);
                // The picture view stays hidden unless a saved picture exists; Glide then loads
                // it, using the default header image while loading, on error and for a null model.
                if (!StringUtils2.isEmpty(params.getPicture())) {
                    photoView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.bg_img_default_att_header)
                            .error(R.drawable.bg_img_default_att_header)
                            .fallback(R.drawable.bg_img_default_att_header);
                    Glide.with(getContext()).load(params.getPicture()).apply(options).into(photoView);
                }
            }
        } else {
            titleTV.setText(context.getResources().getString(R.string.bind_unit_dialog_title));
            laterPunchLayout.setVisibility(View.GONE);
            abNormalLayout.setVisibility(View.VISIBLE);

        }

        // The WiFi and address rows are only made visible here when their values are present;
        // otherwise they keep whatever visibility the layout gives them.
        if (params != null) {
            punchTimeTv.setText(params.getClockTime());
            if (params.isWifiPunch() && !StringUtils2.isEmpty(params.getWifiName())) {
                labelWifiTv.setVisibility(View.VISIBLE);
                wifiNameTv.setVisibility(View.VISIBLE);
                wifiNameTv.setText(params.getWifiName());
            }
            if (!StringUtils2.isEmpty(params.getLocation())) {
                punchAddressTv.setVisibility(View.VISIBLE);
                labelPunchAddressTv.setVisibility(View.VISIBLE);
                punchAddressTv.setText(params.getLocation());
            }

        }
        // All five clickable views share one SafeClickListener, which tells them apart by view id.
        deleteIcon.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);
        headIconView.setOnClickListener(clickListener);
        confirmTV.setOnClickListener(clickListener);
        cancelTV.setOnClickListener(clickListener);
    }


    public final void stopFaceCamera() {
        if (ObjectUtils.isNotNull(cameraTools))
            cameraTools.stop();
    }


    /**
     * Called from outside once a photo is taken: it replaces the take-photo button with the
     * captured image and shows the delete icon, which also marks the photo as attached for
     * confirm.
     */
    public void showPhoto(Bitmap bitmap) {
        photoView.setVisibility(View.GONE);
        headIconView.setVisibility(View.VISIBLE);
        deleteIcon.setVisibility(View.VISIBLE);
        headIconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headIconView.setImageBitmap(bitmap);
    }

    public final SafeClickListener clickListener = new SafeClickListener() {
        @Override
        public void onSafeClick(View view) {
            // A tap on the shown photo opens it full screen only while a photo is attached and the
            // camera tools still hold its file.
            if (view.getId() == R.id.show_head_icon_iv && isDeleteIconVisible() && cameraTools.hasPhoto()) {
                openImageViewer(context, cameraTools.getPhotoFile().getAbsolutePath());
            } else if (view.getId() == R.id.take_photo_iv) {
                // In view-remark mode the same button opens the saved picture instead of the
                // camera, and does nothing when no picture exists.
                if(params != null && params.isViewRemark()){
                    if(!StringUtils2.isEmpty(params.getPicture()))
                        openImageViewer(context, params.getPicture());
                }else {
                    cameraTools.takePhoto();
                }
            } else if (view.getId() == R.id.delete_iv) {
                stopFaceCamera();
                showTakePhotoView();
            } else if (view.getId() == R.id.tv_cancel) {
                stopFaceCamera();
                dismiss();
            } else if (view.getId() == R.id.tv_confirm) {
                //打卡
                if (isDeleteIconVisible() && cameraTools.hasPhoto()) {
                    if(listener != null)
                        listener.onUploadStart();
                    UploadManager.getInstance().upload(Uri.fromFile(cameraTools.getPhotoFile()), uploadCallback);
                } else {
                    // With no listener set, this path neither punches nor dismisses, so the dialog
                    // stays open.
                    if (listener != null) {
                        stopFaceCamera();
                        // The photo id argument carries no upload result here, because no photo
                        // was uploaded.
                        listener.onPunch(getRemarkText(), "", params != null && params.isAbnormalPunch());
                        dismiss();
                    }
                }
            }
        }
    };

    public final UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(Result rs) {
            // Status 1 counts as success: rs.getData() is cast to CloudDiskFile1 and its object id
            // goes to onPunch. Status 0 counts as failure. A null result or any other status
            // changes nothing, and the dialog stays open.
            if (rs != null && rs.getStatus() == 1) {
                stopFaceCamera();
                CloudDiskFile1 uploadBean = (CloudDiskFile1) rs.getData();
                if (ObjectUtils.isNotNull(listener))
                    listener.onPunch(getRemarkText(), uploadBean.getObjectId(), params != null && params.isAbnormalPunch());
                dismiss();
            } else if (rs != null && rs.getStatus() == 0) {
                stopFaceCamera();
                // On failure, the dialog is dismissed only when a listener is set to receive
                // onUploadFailed.
                if(listener != null){
                    listener.onUploadFailed();
                    dismiss();
                }
            }
        }


        @Override
        public void onProgress(int progress, int total) {
        }

    };

    /**
     * Wraps one path as a single-image list at position 0. A path containing "http", such as a web
     * URL, is treated as a remote image; a device file path like /storage/x.jpg is treated as
     * local.
     */
    public final void openImageViewer(Context context, String imgPath) {
        List<TopicImage> images = new ArrayList<>();
        TopicImage topicImage = new TopicImage();
        topicImage.setPosition(0);
        if (!StringUtils2.isEmpty(imgPath) && imgPath.contains("http"))
            topicImage.setImgUrl(imgPath);
        else
            topicImage.setLocalPath(imgPath);
        images.add(topicImage);
        TopicImageViewerActivity.start(context, images, 0, false);
    }

    /**
     * Reverses showPhoto, so isDeleteIconVisible turns false and confirm skips the upload.
     */
    public final void showTakePhotoView(){
        photoView.setVisibility(View.VISIBLE);
        headIconView.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);
    }

    /**
     * Collects optional values before build(); any value left unset reaches the dialog as null, or
     * false for its flags.
     */
    public static class Builder {

        public final Context context;

        public String message;

        public Object hintText;

        public AbNormalDialogParams params;

        public FaceCameraTools cameraTools;

        public PunchListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public AbnormalPunchDialog build() {
            return new AbnormalPunchDialog(context, this);
        }

        public static String getMessage(Builder builder) {
            return builder.message;
        }

        public static Object getHintText(Builder builder) {
            return builder.hintText;
        }

        public static AbNormalDialogParams getParams(Builder builder) {
            return builder.params;
        }

        public static FaceCameraTools getCameraTools(Builder builder) {
            return builder.cameraTools;
        }

        public Builder setParams(AbNormalDialogParams params) {
            this.params = params;
            return this;
        }

        public Builder setCameraTools(FaceCameraTools cameraTools) {
            this.cameraTools = cameraTools;
            return this;
        }

        public static PunchListener getListener(Builder builder) {
            return builder.listener;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setHintText(Object hintText) {
            this.hintText = hintText;
            return this;
        }

        public Builder setListener(PunchListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
