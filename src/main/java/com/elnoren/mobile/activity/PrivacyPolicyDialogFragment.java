/*
 * Shows the privacy-policy consent dialog. The accept and decline buttons store the choice through
 * PrivacyPolicyHelper and then notify its listeners. Two styled links in the policy text open
 * agreement pages through the router's web service. A second clickable line for users under 14
 * dismisses this dialog and shows a non-cancelable TeenagerProtectDialogFragment under a fixed
 * tag, replacing any earlier one. The view fields are filled in onViewCreated and stay null until
 * it runs.
 */
package com.elnoren.mobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.webkit.WebLink;

import router.Router;

public class PrivacyPolicyDialogFragment extends AppCompatDialogFragment {

    public AppCompatTextView partTextView;
    public AppCompatTextView notAcceptTextView;
    public AppCompatTextView acceptTextView;
    public AppCompatTextView teenagerTextView;

    /**
     * Shared by both buttons and routed by view id; any other id does nothing. Each branch
     * dismisses first, then writes the stored flag, and only then notifies listeners, so every
     * listener runs after the new value was written.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_accept) {
                dismiss();
                PrivacyPolicyHelper.saveAccepted(requireContext());
                PrivacyPolicyHelper.notifyAccepted();
            } else if (id == R.id.tv_not_accept) {
                dismiss();
                PrivacyPolicyHelper.clearAccepted(requireContext());
                PrivacyPolicyHelper.notifyRejected();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the window background with the dialog's own drawable once the dialog and its
        // window exist.
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.privacy_policy_dialog_background);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_privacy_policy, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        partTextView = view.findViewById(R.id.tv_part0);
        notAcceptTextView = view.findViewById(R.id.tv_not_accept);
        notAcceptTextView.setOnClickListener(clickListener);
        acceptTextView = view.findViewById(R.id.tv_accept);
        acceptTextView.setOnClickListener(clickListener);
        teenagerTextView = view.findViewById(R.id.tv_teenager_hint);
        setupPartText();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("未满14周岁？")
                .append("请先征得监护人同意");
        // Highlight the second sentence (characters 7..16) as a link
        int length = 7;
        int length2 = 16;
        // The bounds are fixed counts, not computed from the strings. The first sentence is 7
        // characters and both together are 16, so editing either literal means updating these
        // numbers, or the color and the tap area land on the wrong characters.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099FF")), length, length2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Tapping closes this dialog and hands over to the teenager-protection dialog.
        // updateDrawState keeps the default link paint but drops the underline.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                dismiss();
                openTeenagerProtectFromFragment(PrivacyPolicyDialogFragment.this);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, length, length2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        teenagerTextView.setText(builder);
        // LinkMovementMethod is what lets a ClickableSpan receive taps; the transparent highlight
        // hides the press highlight drawn behind the span.
        teenagerTextView.setMovementMethod(LinkMovementMethod.getInstance());
        teenagerTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Joins five string resources and makes the second and fourth clickable, opening the type-1
     * and type-2 agreement pages. Offsets come from the string lengths, so they follow resource
     * changes. For example, with lengths 10, 6, 3, 6 and 8, the first link spans 10..16 and the
     * second spans 19..25.
     */
    public final void setupPartText() {
        String part00 = getString(R.string.privacy_policy_part0_0);
        String part0 = getString(R.string.privacy_policy_part0_1);
        String part01 = getString(R.string.privacy_policy_part0_2);
        String part1 = getString(R.string.privacy_policy_part0_3);
        String part10 = getString(R.string.privacy_policy_part0_4);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(part00).append(part0).append(part01).append(part1).append(part10);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099FF")),
                part00.length(), (part00 + part0).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Router.getInstance().getWebService().open(getContext(), new WebLink().setUrl(PrivacyPolicyHelper.URL_AGREEMENT_TYPE1));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, part00.length(), (part00 + part0).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each link gets a color span and a clickable span over the same range; both must use the
        // same bounds, or the color and the tap area drift apart.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099FF")),
                (part00 + part0 + part01).length(), (part00 + part0 + part01 + part1).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Router.getInstance().getWebService().open(getContext(), new WebLink().setUrl(PrivacyPolicyHelper.URL_AGREEMENT_TYPE2));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, (part00 + part0 + part01).length(), (part00 + part0 + part01 + part1).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        partTextView.setText(builder);
        partTextView.setMovementMethod(LinkMovementMethod.getInstance());
        partTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Removes any fragment already under the tag, then shows a new dialog that back presses and
     * outside taps cannot cancel. Removal errors are caught and printed, so the new dialog still
     * appears. commitAllowingStateLoss lets the removal go through even after the activity state
     * was saved.
     */
    public final void showTeenagerProtectDialog() {
        try {
            Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentByTag("TeenagerProtectDialog");
            if (fragment != null) {
                requireActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogFragment df = new TeenagerProtectDialogFragment();
        df.setCancelable(false);
        df.show(requireActivity().getSupportFragmentManager(), "TeenagerProtectDialog");
    }

    /**
     * Static entry used by the teenager link span; it only forwards to showTeenagerProtectDialog.
     */
    public static void openTeenagerProtectFromFragment(PrivacyPolicyDialogFragment fragment) {
        fragment.showTeenagerProtectDialog();
    }
}
