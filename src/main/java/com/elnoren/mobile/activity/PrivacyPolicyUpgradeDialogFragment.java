/*
 * Shows a dialog announcing an updated privacy policy. Its message makes the bracketed policy
 * title a link, and its two buttons are routed by view id through static handlers. The link and
 * the positive button both open the type-1 agreement page and leave the dialog open. The negative
 * button dismisses the dialog and, when a config is present, stores the policy version from the
 * loaded promotion data.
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
import com.elnoren.webkit.WebLink;

import router.Router;
import spans.SpanText;
import spans.SpannableBuilder;

public class PrivacyPolicyUpgradeDialogFragment extends AppCompatDialogFragment {
    public TextView messageView;
    public Button negativeButton;
    public Button positiveButton;

    /**
     * Routes by view id to the static handlers; any other id is ignored.
     */
    public final View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnNegative) {
                handleNegative(PrivacyPolicyUpgradeDialogFragment.this);
            } else if (id == R.id.btnPositive) {
                handlePositive(PrivacyPolicyUpgradeDialogFragment.this);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_privacy_policy_upgrade, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // getDialog is null when the fragment is not shown as a dialog, so the background is set
        // only when there is a dialog to style.
        if (getDialog() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.drawable.privacy_policy_dialog_background);
        }

        messageView = view.findViewById(R.id.tvMessage);
        // Only the title piece carries the ClickableSpan; the text before and after it is appended
        // plain, so taps elsewhere in the message do nothing.
        SpannableString spannableString = SpannableBuilder.create()
                .append("尊敬的用户，为了更好保护您的权益，我们近期对")
                .appendSpan(SpanText.of("《隐私政策》")
                        .setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                openPolicyPageFromLink(PrivacyPolicyUpgradeDialogFragment.this);
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                // super applies the default link paint. The color is set after it
                                // so this color wins, and the underline is turned off.
                                super.updateDrawState(ds);
                                ds.setColor(0xff0099ff);
                                ds.setUnderlineText(false);
                            }
                        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .build())
                .append("进行了更新，请您在使用前仔细阅读，请点击阅读新版隐私政策内容。")
                .build();
        messageView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan gets no taps; the transparent highlight
        // hides the press highlight.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);

        negativeButton = view.findViewById(R.id.btnNegative);
        negativeButton.setOnClickListener(buttonListener);
        positiveButton = view.findViewById(R.id.btnPositive);
        positiveButton.setOnClickListener(buttonListener);

    }


    public static void handleNegative(PrivacyPolicyUpgradeDialogFragment fragment) {
        fragment.dismissAndSaveVersion();
    }

    public static void handlePositive(PrivacyPolicyUpgradeDialogFragment fragment) {
        fragment.onPositiveAction();
    }

    /**
     * Dismisses first, then saves the version only when both the promotion data and its agree
     * config exist. Otherwise nothing is stored, but the dialog is still dismissed.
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
     * Does not dismiss the dialog, unlike the negative path.
     */
    public final void onPositiveAction() {
        openPolicyPage();
    }

    public final void openPolicyPage() {
        Router.getInstance().getWebService().open(requireContext(), new WebLink().setUrl(PrivacyPolicyHelper.URL_AGREEMENT_TYPE1));
    }

    public static void openPolicyPageFromLink(PrivacyPolicyUpgradeDialogFragment fragment) {
        fragment.openPolicyPage();
    }
}
