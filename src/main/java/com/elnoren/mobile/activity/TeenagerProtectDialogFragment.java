/*
 * Shows a guardian-consent dialog with a tappable rules link and two buttons. onViewCreated builds
 * the message with a colored clickable span that opens the rules page in the web service.
 * Accepting stores the privacy acceptance and signals it, while declining clears it and signals an
 * update. Both choices dismiss the dialog.
 */
package com.elnoren.mobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.elnoren.mobile.R;
import com.elnoren.webkit.WebLink;

import router.Router;

public class TeenagerProtectDialogFragment extends AppCompatDialogFragment {

    public TextView messageView;
    public TextView acceptView;
    public TextView notAcceptView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog exists by this callback, so its window can take the dialog background
        // drawable.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.privacy_policy_dialog_background);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_teenager_protect, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = view.findViewById(R.id.tv_message);
        acceptView = view.findViewById(R.id.tv_accept);
        acceptView.setOnClickListener(clickListener);
        notAcceptView = view.findViewById(R.id.tv_not_accept);
        notAcceptView.setOnClickListener(clickListener);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("由于您未满14周岁，请和您的监护人共同阅读")
                .append("《示例通未成年人个人信息保护规则及监护人须知》");
        // Offsets 21 to 44 cover exactly the bracketed title, because the first string is 21
        // characters and the title adds 23. A change to either string needs new offsets.
        sb.setSpan(new ForegroundColorSpan(0xFF0099FF), 21, 44, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Uses the same range as the color span. updateDrawState removes the default underline but
        // keeps the color.
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Router.getInstance().getWebService().open(getContext(),
                        new WebLink()
                                .setUrl("https://policy.example/agree/agreement?appId=YOUR_APP_ID&type=4"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 21, 44, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Appended after the spans, so these characters lie outside the 21 to 44 range and stay
        // plain text.
        sb.append("，确认已获得监护人同意后，再使用app学习，点击监护人同意");
        sb.append("，即表示您和您的监护人同意并接受全部条款。");
        messageView.setText(sb);
        // Without LinkMovementMethod the span receives no taps. The transparent highlight hides
        // the tap background.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.TRANSPARENT);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Accept stores the acceptance before notifying. Decline clears any stored acceptance
            // and sends the update notice rather than a rejection.
            if (id == R.id.tv_accept) {
                dismiss();
                PrivacyPolicyHelper.saveAccepted(requireContext());
                PrivacyPolicyHelper.notifyAccepted();
            } else if (id == R.id.tv_not_accept) {
                dismiss();
                PrivacyPolicyHelper.clearAccepted(requireContext());
                PrivacyPolicyHelper.notifyUpdated();
            }
        }
    };
}
