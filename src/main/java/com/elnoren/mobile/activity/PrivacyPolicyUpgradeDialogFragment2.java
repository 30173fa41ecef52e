/*
 * Shows a second form of the policy-update dialog. Its message carries the same policy link but
 * asks the user to agree, and its buttons do different things than in
 * PrivacyPolicyUpgradeDialogFragment. The positive button dismisses and stores the agree version
 * from the loaded promotion data. The negative button dismisses, stores no version, and starts
 * login when no account is logged in. The policy link opens the type-1 agreement page without
 * dismissing.
 */
package com.elnoren.mobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.webkit.WebLink;

import router.Router;
import spans.SpanText;
import spans.SpannableBuilder;

public class PrivacyPolicyUpgradeDialogFragment2 extends AppCompatDialogFragment {
    public TextView messageView;
    public Button negativeButton;
    public Button positiveButton;

    /**
     * Same id routing as the first upgrade dialog; the static handlers below decide what each
     * button means here.
     */
    public final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnNegative) {
                handleNegative(PrivacyPolicyUpgradeDialogFragment2.this);
            } else if (id == R.id.btnPositive) {
                handlePositive(PrivacyPolicyUpgradeDialogFragment2.this);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_privacy_policy_upgrade2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Guarded because getDialog is null when the fragment is not shown as a dialog.
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.privacy_policy_dialog_background);
        }

        messageView = view.findViewById(R.id.tvMessage);
        SpannableString spannableString = SpannableBuilder.create()
                .append("尊敬的用户，为了更好保护您的权益，我们近期对")
                .appendSpan(SpanText.of("《隐私政策》")
                        .setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                openPolicyPageFromLink(PrivacyPolicyUpgradeDialogFragment2.this);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                // The color is set after super so it overrides the default link
                                // color; the underline is turned off.
                                ds.setColor(0xff0099ff);
                                ds.setUnderlineText(false);
                            }
                        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .build())
                .append("进行了更新，请您在使用前仔细阅读，并同意新版隐私政策内容。")
                .build();
        messageView.setText(spannableString);
        // Needed for the ClickableSpan to receive taps; the transparent highlight hides the press
        // feedback.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);

        negativeButton = view.findViewById(R.id.btnNegative);
        negativeButton.setOnClickListener(buttonListener);
        positiveButton = view.findViewById(R.id.btnPositive);
        positiveButton.setOnClickListener(buttonListener);

    }

    public static void openPolicyPageFromLink(PrivacyPolicyUpgradeDialogFragment2 fragment) {
        fragment.openPolicyPage();
    }

    /**
     * The negative choice leaves the saved version untouched, so getPolicyVersion keeps returning
     * its previous value.
     */
    public static void handleNegative(PrivacyPolicyUpgradeDialogFragment2 fragment) {
        fragment.loginIfNeeded();
    }

    public static void handlePositive(PrivacyPolicyUpgradeDialogFragment2 fragment) {
        fragment.dismissAndSaveVersion();
    }

    /**
     * Dismisses before checking login. Login is requested only when isLoggedIn is false, so for a
     * logged-in user the dialog simply closes.
     */
    public final void loginIfNeeded() {
        dismiss();
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().login();
        }
    }

    /**
     * Dismisses, then saves the version only when both the promotion data and its agree config are
     * present; otherwise nothing is written.
     */
    public final void dismissAndSaveVersion () {
        dismiss();
        PromotionData data = PromotionDataStore.load(requireContext());
        AgreeConfig config = data != null ? data.getAgreeConfig() : null;
        if (config != null) {
            PrivacyPolicyHelper.savePolicyVersion(requireContext(), config.getAgreeVersion());
        }
    }

    /**
     * Uses requireContext, so it must run while the fragment is attached; requireContext throws
     * otherwise.
     */
    public final void openPolicyPage() {
        Router.getInstance().getWebService().open(requireContext(), new WebLink().setUrl(PrivacyPolicyHelper.URL_AGREEMENT_TYPE1));
    }
}
