/*
 * Shows and edits the signed-in user's profile: avatar, name, sex, description, home background,
 * bound units, account settings and logout. All profile values are read from the AccountManager
 * singleton's current account, and listeners registered in onActivityCreated redraw name, sex and
 * description when that account changes or is refreshed. Avatar and background edits go through a
 * source dialog, then a camera or album crop. The crop result arrives in onActivityResult, and the
 * image is uploaded through the PersonalInfoEditViewModel. Views are bound in onViewCreated before
 * onActivityCreated, which creates the view model. So every update method needs both steps done
 * first.
 */
package com.elnoren.study.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import alertdialog.CommonAlertDialog;

import bottomdialog.BottomListDialog;

import com.bumptech.glide.Glide;
import com.elnoren.android.app.BaseFragment;
import com.elnoren.android.file.UriFile;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.fanya.aphone.ScheduleLabelDao;
import com.elnoren.gallery.AlbumResult;
import com.elnoren.gallery.AlbumSelector;
import com.elnoren.gallery.CropConfig;
import com.elnoren.library.widget.ActionView;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.view.BottomItem;
import com.elnoren.mobile.group.bean.JCameraConfig;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.group.ui.JCameraActivity;
import com.elnoren.mobile.login.personalInfo.PersonDescriptionEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonNameEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonSexEditActivity;
import com.elnoren.mobile.login.personalInfo.UnitAccountData;
import com.elnoren.mobile.login.personalInfo.UnitItem;
import com.elnoren.mobile.login.ui.UnitListActivity;
import com.elnoren.study.account.AccountChangeListener;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountRefreshListener;
import com.elnoren.study.account.UnitListCallback;
import com.elnoren.study.settings.AccountProfileActivity;
import com.elnoren.webkit.WebLink;
import com.fanzhou.loader.Result;

import config.UrlConfig;

import homepage.HomeBackgroundCache;

import common.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import api.ApiResponse;

import router.Router;

import stat.StatTracker;

import image.ImageUrlUtils;
import app.message.ClickUtils;
import util.StringUtils2;

/**
 * 修改个人信息Fragment
 */
public class MyInfoEditFragment extends BaseFragment {
	/**
	 * Request codes for startActivityForResult; onActivityResult tells camera, album and unit-list
	 * results apart only by these values, so they must stay distinct.
	 */
	public static final String GUIDE_PAGE_TAG = "guide_page_my_info_edit";
	public final static int REQUEST_AVATAR_CAMERA = 0xEF01;
	public final static int REQUEST_AVATAR_ALBUM = 0xEF02;
	public final static int REQUEST_HOME_BG_CAMERA = 0xEF03;
	public final static int REQUEST_HOME_BG_ALBUM = 0xEF04;
	public static final int REQUEST_UNIT_LIST = 0xEF05;

	public static final String EDIT_UNIT_KEY = "edit_unit";

	/**
	 * Longest side passed to the camera crop config; album crops do not get this cap.
	 */
	public static final int IMAGE_MAX_PX = 1080;

	/**
	 * Created in onActivityCreated, so it is null before then and every update method that reads
	 * it must run afterwards.
	 */
	public PersonalInfoEditViewModel viewModel;

	public CToolbar toolbar;
	public ImageView avatarView;
	public ContentLoadingProgressBar avatarProgress;
	public CardView nameCard;
	public TextView nameText;
	public CardView sexCard;
	public TextView sexText;
	public CardView meCard;
	public TextView meText;
	public CardView homeBackgroundCard;
	public ImageView homeBackgroundView;
	public ContentLoadingProgressBar homeBackgroundProgress;
	public CardView unitCard;
	public TextView unitText;
	public CardView accountCard;
	public CardView logoutCard;

	/**
	 * Page opened from the "not my name" confirmation to unbind the account.
	 */
	public static final String UNBIND_URL = "https://passport.example/v11/xxtDoAction?type=1";

	/**
	 * Left toolbar action acts as back; the right action, labelled as the homepage in
	 * onViewCreated, opens MyInfoActivity.
	 */
	public CToolbar.OnActionClickListener toolbarListener = new CToolbar.OnActionClickListener() {
		@Override
		public void onActionClick(CToolbar mToolbar, View target) {
			if (target == mToolbar.getLeftAction()) {
				getActivity().onBackPressed();
			} else if (target == mToolbar.getRightAction()) {
				openMyInfoPage();
			}
		}
	};

	public final void openMyInfoPage() {
		Intent intent = new Intent(getContext(), MyInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * One listener serves every card and the avatar, dispatching on the clicked view's id. A view
	 * wired in onViewCreated does nothing unless its id appears here.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks that ClickUtils.isFastClick(500L) flags are dropped before any handler runs.
			if (ClickUtils.isFastClick(500L)) {
				return;
			}
			int id = v.getId();
			if (id == R.id.iv_avatar) {
				showAvatarPicker();
				StatTracker.onAvatarClick();
			} else if (id == R.id.cv_name) {
				onNameClick();
			} else if (id == R.id.cv_sex) {
				startSexEdit();
				StatTracker.onSexClick();
			} else if (id == R.id.cv_me) {
				startDescriptionEdit();
			} else if (id == R.id.cv_home_background) {
				showHomeBackgroundPicker();
			} else if (id == R.id.cv_binding_unit) {
				showUnitList();
			} else if (id == R.id.cv_account) {
				startAccountProfileActivity();
				StatTracker.onAccountClick();
			} else if (id == R.id.cv_logout) {
				showLogoutDialog();
			}
		}
	};

	public final void startDescriptionEdit() {
		// [数据埋点]我的页面-个人签名
		StatTracker.onDescriptionClick();
		Intent intent = new Intent(getContext(), PersonDescriptionEditActivity.class);
		Bundle bundle = new Bundle();
		// The current account travels as the Parcelable "userInfo" inside a Bundle under the
		// "args" extra; name and sex editing pass it the same way.
		bundle.putParcelable("userInfo", AccountManager.getInstance().getAccount());
		intent.putExtra("args", bundle);
		startActivity(intent);
	}

	/**
	 * Chooses the name-edit path. Example: fid "0" with isCertify 2 is unbound and uncertified, so
	 * it goes straight to startNameEdit. The same fid with isCertify 1 shows the options sheet.
	 * Any other fid shows the options sheet unless editing is restricted. A restricted name always
	 * shows the once-only dialog first.
	 */
	public final void onNameClick() {
		if (isUnbound()) {
			if (isNameEditRestricted()) {
				showNameEditOnceDialog();
			} else if (isCertified()) {
				showNameOptions();
			} else {
				startNameEdit();
			}
		} else {
			if (isNameEditRestricted()) {
				showNameEditOnceDialog();
			} else {
				showNameOptions();
			}
		}
	}

	/**
	 * Offers customer service or "not my name" instead of direct editing.
	 */
	public final void showNameOptions() {
		List<BottomItem> itemList = new ArrayList<>();
		BottomItem ccsItem = new BottomItem(getString(R.string.personal_info_ccs));
		itemList.add(ccsItem);
		BottomItem whyItem = new BottomItem(getString(R.string.personal_info_not_my_name));
		itemList.add(whyItem);
		BottomListDialog picker = new BottomListDialog();
		picker.init(getActivity(), itemList, getString(R.string.personal_info_edit_name_prompt), false);
		// Auto-dismiss is off, so the item handler dismisses the sheet itself before acting.
		picker.setAutoDismiss(false);

		picker.setOnItemClickListener(new BottomListDialog.OnItemClickListener() {
			@Override
			public void onItemClick(String item) {
				picker.dismiss();

				// Items are matched by their label text, so the two labels must differ.
				if (Objects.equals(item, getString(R.string.personal_info_ccs))) {
					ScheduleLabelDao managers = ScheduleLabelDao.getInstance();
					String title = getString(R.string.persioninfo_CustomerService);
					String url = UrlConfig.getCustomerServiceUrl();
					managers.openWeb(getActivity(), title, 2, url);
				} else if (Objects.equals(item, getString(R.string.personal_info_not_my_name))) {
					CommonAlertDialog alertDialog = new CommonAlertDialog(requireContext());
					alertDialog.setTitleRes(R.string.personal_info_account_conf);
					alertDialog.setMessageRes(R.string.personal_info_account_conf_message);
					// Not cancelable, so the user must pick cancel or unbind.
					alertDialog.setCancelable(false);
					alertDialog.setNegativeButton(android.R.string.cancel, null);
					alertDialog.setPositiveButton(R.string.personal_info_unbind, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Router.getInstance().getWebService().open(requireContext(), new WebLink().setUrl(UNBIND_URL));
						}
					});
					alertDialog.show();
				}
			}

			@Override
			public void onCancel() {

			}
		});

		picker.showAtLocation(getView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Confirms before opening the name editor; cancel leaves the name untouched.
	 */
	public final void showNameEditOnceDialog() {
		CommonAlertDialog alertDialog = new CommonAlertDialog(requireContext());
		alertDialog.setMessageRes(R.string.personal_info_edit_name_hint_once);
		alertDialog.setCancelable(false);
		alertDialog.setNegativeButton(android.R.string.cancel, null);
		alertDialog.setPositiveButton(R.string.personal_info_to_edit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startNameEdit();
			}
		});
		alertDialog.show();
	}

	public final void startNameEdit() {
		Intent intent = new Intent(requireContext(), PersonNameEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("userInfo", AccountManager.getInstance().getAccount());
		intent.putExtra("args", bundle);
		startActivity(intent);
	}

	public final void startSexEdit() {
		Intent intent = new Intent(getContext(), PersonSexEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("userInfo", AccountManager.getInstance().getAccount());
		intent.putExtra("args", bundle);
		startActivity(intent);
	}

	/**
	 * Can only be true for a certified account, because isCertified is checked first and the &&
	 * short-circuits.
	 */
	public final boolean isNameEditRestricted() {
		String name = AccountManager.getInstance().getAccount().getName();
		return isCertified() && (Objects.equals(name, "")
				|| Objects.equals(name, ""));
	}

	/**
	 * Only the certify values 1 and 4 count as certified; this also picks the name's text color in
	 * updateName.
	 */
	public final boolean isCertified() {
		int certify = AccountManager.getInstance().getAccount().getIsCertify();
		return certify == 1 || certify == 4;
	}

	/**
	 * The fid is compared as the string "0"; a null fid is not treated as unbound.
	 */
	public final boolean isUnbound() {
		return Objects.equals(AccountManager.getInstance().getAccount().getFid(), "0");
	}

	/**
	 * Avatars are cropped 1:1 and home backgrounds 16:10; the camera and album request codes
	 * decide where the result is routed.
	 */
	public final void showAvatarPicker() {
		showPhotoSourceDialog(REQUEST_AVATAR_CAMERA, REQUEST_AVATAR_ALBUM, 1, 1);
	}

	public final void showHomeBackgroundPicker() {
		showPhotoSourceDialog(REQUEST_HOME_BG_CAMERA, REQUEST_HOME_BG_ALBUM, 16, 10);
	}

	/**
	 * Shared sheet for both images; the chosen source starts a crop with the given request code
	 * and aspect ratio.
	 */
	public final void showPhotoSourceDialog(final int cameraRequestCode, final int albumRequestCode, final int aspectX, final int aspectY) {
		List<BottomItem> itemList = new ArrayList<>();
		BottomItem cameraItem = new BottomItem(getString(R.string.take_photo));
		itemList.add(cameraItem);
		BottomItem albumItem = new BottomItem(getString(R.string.choose_local_image));
		itemList.add(albumItem);
		BottomListDialog picker = new BottomListDialog();
		picker.init(getActivity(), itemList, "", false);
		picker.setOnItemClickListener(new BottomListDialog.OnItemClickListener() {
			@Override
			public void onItemClick(String item) {
				if (Objects.equals(item, getString(R.string.take_photo))) {
					startCameraCrop(cameraRequestCode, aspectX, aspectY);
				} else if (Objects.equals(item, getString(R.string.choose_local_image))) {
					startAlbumCrop(albumRequestCode, aspectX, aspectY);
				}
			}

			@Override
			public void onCancel() {

			}
		});

		picker.showAtLocation(getView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Opens the in-app camera with a crop step using the given aspect and IMAGE_MAX_PX; the result
	 * comes back under requestCode.
	 */
	public final void startCameraCrop(int requestCode, int aspectX, int aspectY) {
		JCameraConfig.Builder builder = new JCameraConfig.Builder();
		JCameraConfig.CutImageConfig cutImageConfig = new JCameraConfig.CutImageConfig();
		cutImageConfig.aspectX = aspectX;
		cutImageConfig.aspectY = aspectY;
		cutImageConfig.maxPx = IMAGE_MAX_PX;
		builder.setCutImageConfig(cutImageConfig);
		builder.setMode(1);
		builder.setFeatures(257);

		JCameraConfig config = builder.build();
		JCameraActivity.startForResult(this, config, requestCode);
	}

	public final void startAlbumCrop(int requestCode, int aspectX, int aspectY) {
		// Allows a single pick with cropping at the requested ratio. MEDIA URI mode returns
		// content URIs, which resolvePhotoFile resolves through MediaStore.
		AlbumSelector.builder().setMediaType(0)
				.setMaxCount(1)
				.setCropConfig(CropConfig.create(true)
						.setSupportSettingSize(true)
						.setAspectRatioX(aspectX)
						.setAspectRatioY(aspectY))
				.setUriMode(AlbumSelector.UriMode.MEDIA)
				.startForResult(this, requestCode);
	}

	/**
	 * The uploaded image is the URI itself; the File is only used to confirm that a real file
	 * backs it.
	 */
	public final void onAvatarPicked(Uri uri) {
		File file = resolvePhotoFile(uri);
		if (file == null || !file.isFile() || !file.exists()) {
			return;
		}

		// The picked image is shown at once as a preview. On success it stays, because the account
		// listeners here never call updateAvatar.
		Glide.with(this)
				.asDrawable()
				.load(uri)
				.into(avatarView);
		// Avatar taps are blocked until onAvatarUploadResult restores them, preventing a second
		// upload from overlapping.
		avatarView.setClickable(false);
		avatarProgress.setVisibility(View.VISIBLE);

		viewModel.uploadAvatar(uri).observe(this, this::onAvatarUploadResult);
	}

	/**
	 * Maps a media or file URI to a File path, or returns null for other schemes, a missing row or
	 * an empty path.
	 */
	public final File resolvePhotoFile(Uri uri) {
		String path = null;
		// Media URIs are resolved by querying the DATA column of the first matching row.
		if (UriFile.isMediaUri(uri)) {
			final String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
					cursor.moveToFirst();
					path = cursor.getString(columnIndex);
				}
				cursor.close();
			}
		} else if (UriFile.isFileUri(uri)) {
			// For file URIs the path is taken straight from the URI.
			path = uri.getPath();
		}

		if (path == null || StringUtils2.isEmpty(path)) {
			return null;
		}

		return new File(path);
	}

	/**
	 * Called each time the upload LiveData emits; loading emissions leave the spinner running.
	 */
	private void onAvatarUploadResult(ApiResponse<Result> response) {
		if (response.isLoading()) {
			return;
		}

		// Any final state, success or failure, re-enables the avatar and hides the spinner.
		avatarView.setClickable(true);
		avatarProgress.setVisibility(View.GONE);

		Result result = response.data;
		if (result != null) {
			// Status 1 means success: the returned data becomes the account picture through
			// AvatarPicCallback. Any other status shows the server message, and updateAvatar puts
			// back the previous picture.
			if (result.getStatus() == 1) {
				AccountManager.getInstance().updateAccount(new AvatarPicCallback(result));
			} else {
				ToastUtils.makeText(getContext(), result.getMessage()).show();
				updateAvatar();
			}
		} else {
			// No result at all also reverts the preview to the account's stored picture.
			updateAvatar();
		}
	}

	/**
	 * Unlike the avatar flow, only file URIs are checked for an existing file; media URIs go
	 * straight to upload.
	 */
	public final void uploadHomeBackground(Uri uri) {
		if (UriFile.isFileUri(uri)) {
			String path = uri.getPath();
			if (StringUtils2.isEmpty(path) || !new File(path).exists()) {
				return;
			}
		}

		// Preview first, and the card is disabled until the upload finishes or fails.
		Glide.with(this)
				.asDrawable()
				.load(uri)
				.into(homeBackgroundView);
		homeBackgroundCard.setClickable(false);
		homeBackgroundProgress.setVisibility(View.VISIBLE);
		// The URI is first wrapped into a UriFile asynchronously, and the upload starts only when
		// that LiveData emits.
		UriFile.factory().liveData().create(requireContext(), uri).observe(this, new Observer<UriFile>() {
			@Override
			public void onChanged(@Nullable UriFile uriFile) {
				viewModel.uploadHomeBackground(uriFile).observe(MyInfoEditFragment.this, new Observer<Result<String>>() {
					@Override
					public void onChanged(@Nullable Result<String> result) {
						// Success needs status 1 and non-empty data. The returned cover is cached
						// per account puid, and the local preview stays. A failure restores the
						// view model's cover.
						if (result.getStatus() == 1 && !StringUtils2.isEmpty(result.getData())) {
							String cover = result.getData();
							HomeBackgroundCache.save(getContext(), AccountManager.getInstance().getAccount().getPuid(), cover);

							// A null message shows an empty toast rather than failing.
							ToastUtils.makeText(getContext(), result.getMessage() != null ? result.getMessage() : "").show();

							hideHomeBackgroundProgress();
						} else {
							ToastUtils.makeText(getContext(), result.getMessage()).show();
							updateHomeBackground();
						}
					}
				});
			}
		});
	}

	public final void hideHomeBackgroundProgress() {
		homeBackgroundProgress.setVisibility(View.GONE);
		homeBackgroundCard.setClickable(true);
	}

	/**
	 * Redraws from the view model's cover, clearing the image when there is none, and always ends
	 * the loading state.
	 */
	public final void updateHomeBackground() {
		String cover = viewModel.getHomeBackground().getValue();
		if (cover == null) {
			homeBackgroundView.setImageResource(0);
		} else {
			ImageLoader.displayImage(getContext(), cover, homeBackgroundView, 0);
		}
		hideHomeBackgroundProgress();
	}

	public final void updateAvatar() {
		// Guests have no picture, so they fall through to the default head portrait drawable.
		String from = AccountManager.getInstance().isGuest() ? null : AccountManager.getInstance().getAccount().getPic();

		if (StringUtils2.isEmpty(from)) {
			Glide.with(this)
					.load(com.fanzhou.R.drawable.icon_user_head_portrait)
					.into(avatarView);
		} else {
			String avatarUrl;
			// URLs with this host substring are normalized and resized to 120 through
			// ImageUrlUtils.
			if (from.contains("photo.example")) {
				avatarUrl = ImageUrlUtils.getResizedUrl(ImageLoader.normalizeUrl(from), 120);
			} else {
				// Other URLs get a '?' only when they contain none yet: "a/p.jpg" becomes
				// "a/p.jpg?" while "a/p.jpg?v=2" keeps its query as is.
				avatarUrl = from + ((from.indexOf('?') == -1) ? "?" : "") + String.format("", avatarView.getWidth(), avatarView.getHeight());
			}
			ImageLoader.displayImage(getContext(), avatarUrl, avatarView, 0);
		}
	}

	public final void updateName() {
		String name = AccountManager.getInstance().getAccount().getName();
		// Redraws only when the text really changes, so repeated account callbacks do not restart
		// the fade.
		if (!Objects.equals(name, nameText.getText().toString())) {
			// The fade-in runs only when replacing existing text; filling an empty field on first
			// load is not animated.
			if (nameText.getText().length() > 0) {
				nameText.setAlpha(0);
				nameText.animate()
						.alpha(1)
						.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
						.start();
			}
			nameText.setText(name);
			// Certified names use a distinct color, and the color is set only together with a text
			// change.
			nameText.setTextColor(isCertified() ? 0xFF0099FF : 0xFF333333);
		}
	}

	public final void updateSex() {
		// Guests map to -1, which like any value other than 1 or 0 shows an empty label.
		int sex = AccountManager.getInstance().isGuest() ? -1 : AccountManager.getInstance().getAccount().getSex();
		// This local String shadows the sexText TextView field, which is why the view is reached
		// through this.sexText below.
		String sexText;
		if (sex == 1)
			sexText = getString(R.string.personal_info_male);
		else if (sex == 0)
			sexText = getString(R.string.personal_info_female);
		else
			sexText = "";

		if (!Objects.equals(sexText, this.sexText.getText().toString())) {
			if (this.sexText.getText().length() > 0) {
				this.sexText.setAlpha(0);
				this.sexText.animate()
						.alpha(1)
						.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
						.start();
			}
			this.sexText.setText(sexText);
		}
	}

	/**
	 * Shows the account's dept on the card that opens description editing, with the same change
	 * check and fade as updateName.
	 */
	public final void updateDept() {
		String dept = AccountManager.getInstance().getAccount().getDept();
		if (!Objects.equals(dept, meText.getText().toString())) {
			if (meText.getText().length() > 0) {
				meText.setAlpha(0);
				meText.animate()
						.alpha(1)
						.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
						.start();
			}
			meText.setText(dept);
		}
	}

	/**
	 * Makes the window draw edge to edge and pads the views by the system bar insets. It needs
	 * getView(), so it can only run after onViewCreated.
	 */
	public final void setupWindowInsets() {
		Window window = getActivity().getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setNavigationBarColor(Color.TRANSPARENT);
		// Lay out behind the system bars; the insets are applied as padding below
		getView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
				| View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

		// The original padding is captured once so each inset pass adds to it instead of stacking.
		// Example: padding 8 and a top inset of 24 give 32 on every pass, never 56.
		final int toolbarPaddingTop = toolbar.getPaddingTop();
		toolbar.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				v.setPadding(v.getPaddingLeft(),
						toolbarPaddingTop + insets.getSystemWindowInsetTop(),
						v.getPaddingRight(), v.getPaddingBottom());
				return insets;
			}
		});

		// Same for the root's bottom padding with the navigation bar inset.
		final int contentPaddingBottom = getView().getPaddingBottom();
		getView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				v.setPadding(v.getPaddingLeft(), v.getPaddingTop(),
						v.getPaddingRight(),
						contentPaddingBottom + insets.getSystemWindowInsetBottom());
				return insets;
			}
		});
	}

	public static MyInfoEditFragment newInstance() {
		return new MyInfoEditFragment();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupWindowInsets();

		// The view model must exist before the observers and update calls below, which all read
		// it.
		viewModel = new ViewModelProvider(this).get(PersonalInfoEditViewModel.class);

		// Both account listeners are tied to this fragment, and each redraws only name, sex and
		// dept.
		registerAccountRefreshListener();

		registerAccountListener();

		observeUnitAccount();

		// Initial draw from the current account and view model state, before any change callbacks
		// arrive.
		updateAvatar();
		updateName();
		updateSex();
		updateDept();
		updateHomeBackground();

		// The observers are tied to the view lifecycle. The unit observer is registered before
		// loadUnitAccountData, so the loaded data is delivered to updateUnitText.
		observeHomeBackground();
		viewModel.loadUnitAccountData();
	}

	public final void registerAccountListener() {
		AccountManager.getInstance().addAccountChangeListener(this, new AccountChangeListener() {
			@Override
			public void onAccountChanged() {
				updateName();
				updateSex();
				updateDept();
			}
		});
	}

	public final void registerAccountRefreshListener() {
		AccountManager.getInstance().addAccountRefreshListener(this, new AccountRefreshListener() {
			@Override
			public void onAccountRefreshed() {
				updateName();
				updateSex();
				updateDept();
			}
		});
	}


	public final void observeHomeBackground() {
		viewModel.getHomeBackground().observe(getViewLifecycleOwner(), new Observer<String>() {
			@Override
			public void onChanged(@Nullable String cover) {
				updateHomeBackground();
			}
		});
	}


	public final void observeUnitAccount() {
		viewModel.getUnitAccountData().observe(getViewLifecycleOwner(), new Observer<UnitAccountData>() {
			@Override
			public void onChanged(@Nullable UnitAccountData data) {
				updateUnitText();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera results carry a JCameraResult under "data"; album results are parsed by
		// AlbumSelector, and only the first selected URI is used.
		if (requestCode == REQUEST_AVATAR_CAMERA) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				JCameraResult result = data.getParcelableExtra("data");
				Uri uri = getCapturedUri(result);
				if (uri != null) {
					onAvatarPicked(uri);
				}
			}
		} else if (requestCode == REQUEST_AVATAR_ALBUM) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				AlbumResult albumResult = AlbumSelector.parseResult(data);
				if (!albumResult.getSelectedList().isEmpty()) {
					Uri uri = albumResult.getSelectedList().get(0);
					if (uri != null) {
						onAvatarPicked(uri);
					}
				}
			}
		} else if (requestCode == REQUEST_HOME_BG_CAMERA) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				JCameraResult result = data.getParcelableExtra("data");
				Uri uri = getCapturedUri(result);
				if (uri != null) {
					uploadHomeBackground(uri);
				}
			}
		} else if (requestCode == REQUEST_HOME_BG_ALBUM) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				AlbumResult albumResult = AlbumSelector.parseResult(data);
				if (!albumResult.getSelectedList().isEmpty()) {
					Uri uri = albumResult.getSelectedList().get(0);
					if (uri != null) {
						uploadHomeBackground(uri);
					}
				}
			}
		} else if(requestCode == REQUEST_UNIT_LIST){
			// The unit list asks for a reload only by setting "isRefresh"; otherwise the cached
			// unit data stays.
			if(resultCode == Activity.RESULT_OK&& data!=null){
				Bundle bundle = data.getExtras();
				if(bundle.getBoolean("isRefresh")){
					viewModel.loadUnitAccountData();
				}
			}
		}
	}

	/**
	 * Returns the first image URI only when the camera result's opt mode is 1; a null result,
	 * another mode or an empty list yields null.
	 */
	public final Uri getCapturedUri(JCameraResult result) {
		if (result != null && result.getOptMode() == 1) {
			List<Uri> uriList = result.getImageUris();
			if (uriList != null && !uriList.isEmpty()) {
				return uriList.get(0);
			}
		}
		return null;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_info_edit, container, false);
	}

	/**
	 * The text only says whether at least one unit is bound; it never names a unit.
	 */
	public final void updateUnitText() {
		UnitItem unitItem = getFirstUnit();
		unitText.setText(unitItem != null ? R.string.personal_info_unit_bound : R.string.settings_none);
	}

	public final void showUnitList() {
		// AccountManager decides whether to proceed. Only in onProceed is the unit list opened
		// with a copy of the current units, empty when none are loaded.
		AccountManager.getInstance().requestUnitList(this, new UnitListCallback() {
			@Override
			public void onProceed() {
				ArrayList<UnitItem> editData = new ArrayList<>();
				UnitAccountData data = viewModel.getUnitAccountData().getValue();
				if (data != null && data.getFids() != null) {
					editData.addAll(data.getFids());
				}
				Intent intent = new Intent(getContext(), UnitListActivity.class);

				intent.putExtra("unitList", editData);
				startActivityForResult(intent, REQUEST_UNIT_LIST);
			}
		});
	}

	/**
	 * Binds every view field and sets the click listeners; the avatar listener sits on the image
	 * itself, while the other items use their cards.
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		toolbar = view.findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.personal_info_edit_info);
		ActionView actionView = toolbar.getRightAction();
		actionView.setText(R.string.personal_info_homepage);
		actionView.setTextColor(0xFF0999FF);
		actionView.setVisibility(View.VISIBLE);
		toolbar.setOnActionClickListener(toolbarListener);

		avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
		avatarView.setOnClickListener(clickListener);
		avatarProgress = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading_avatar);
		avatarProgress.setVisibility(View.GONE);
		nameCard = (CardView) view.findViewById(R.id.cv_name);
		nameCard.setOnClickListener(clickListener);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		sexCard = (CardView) view.findViewById(R.id.cv_sex);
		sexCard.setOnClickListener(clickListener);
		sexText = (TextView) view.findViewById(R.id.tv_sex);
		meCard = (CardView) view.findViewById(R.id.cv_me);
		meCard.setOnClickListener(clickListener);
		meText = (TextView) view.findViewById(R.id.tv_me);

		homeBackgroundCard = (CardView) view.findViewById(R.id.cv_home_background);
		homeBackgroundCard.setOnClickListener(clickListener);
		// The background card starts hidden, so its picker is reachable only once it is made
		// visible.
		homeBackgroundCard.setVisibility(View.GONE);
		homeBackgroundView = (ImageView) view.findViewById(R.id.iv_home_background);
		homeBackgroundProgress = (ContentLoadingProgressBar) view.findViewById(R.id.pb_loading_home_background);
		homeBackgroundProgress.setVisibility(View.GONE);

		unitCard = (CardView) view.findViewById(R.id.cv_binding_unit);
		unitCard.setOnClickListener(clickListener);
		unitText = (TextView) view.findViewById(R.id.tv_unit);

		accountCard = (CardView) view.findViewById(R.id.cv_account);
		accountCard.setOnClickListener(clickListener);

		logoutCard = (CardView) view.findViewById(R.id.cv_logout);
		logoutCard.setOnClickListener(clickListener);
	}

	public final void startAccountProfileActivity() {
		Intent intent = new Intent(getContext(), AccountProfileActivity.class);
		startActivity(intent);
	}

	/**
	 * Returns null when no data has loaded, the list is null or it is empty; otherwise the first
	 * entry.
	 */
	public final UnitItem getFirstUnit() {
		UnitAccountData data = viewModel.getUnitAccountData().getValue();
		UnitItem unitItem = null;
		if (data != null) {
			List<UnitItem> fids = data.getFids();
			if (fids != null && !fids.isEmpty()) {
				unitItem = fids.get(0);
			}
		}
		return unitItem;
	}


	/**
	 * Cancel just closes the dialog; quit logs out through AccountManager and then finishes the
	 * host activity.
	 */
	public final void showLogoutDialog() {
		final CommonAlertDialog alertDialog = new CommonAlertDialog(getContext());
		alertDialog.setMessageText(getString(R.string.settings_sign_out_tips));
		alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setPositiveButton(R.string.settings_quit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AccountManager.getInstance().logout();
				getActivity().finish();
			}
		});
		alertDialog.show();
	}
}
