/*
 * Copies the text into a SpannableString and lays ClickableSpans over matches of the platform's
 * web, e-mail and phone patterns. It then sets the result on the TextView with LinkMovementMethod,
 * so taps reach the spans. Each span sends its matched text to the LinkCallback, and a web link
 * also opens in an activity for ACTION_VIEW. link skips ranges that already hold a span, so the
 * order of the passes decides which kind wins where matches overlap.
 */
package textkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows text with its web links, and optionally phone numbers and e-mail addresses, tappable.
 */
public class LinkTextHelper {

    /**
     * Hears link taps. A tap that ends a long press (longPressed set) is not a tap.
     */
    public abstract static class LinkCallback {
        /**
         * Consumed by the next tap: that tap clears it and does nothing else.
         */
        public boolean longPressed;

        public abstract void onUrlClick(String text);

        public void onPhoneClick(String phone) {
        }

        public void onEmailClick(String email) {
        }

        /**
         * Defaults to false, so setContactLinkText leaves phone numbers plain unless a subclass
         * returns true.
         */
        public boolean isContactLinkEnabled() {
            return false;
        }
    }

    public static void setLinkText(Context context, TextView textView, String text, LinkCallback callback) {
        // Null text becomes an empty string, which gives a blank view with no spans instead of an
        // exception.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        link(spannable, Patterns.WEB_URL, 0, callback);
        show(textView, spannable);
    }

    public static void setContactLinkText(Context context, TextView textView, String text, LinkCallback callback) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        // E-mail goes first, so the domain part of an address becomes part of an e-mail link and
        // is not claimed by the web pattern.
        link(spannable, Patterns.EMAIL_ADDRESS, 2, callback);
        link(spannable, Patterns.WEB_URL, 0, callback);
        if (callback.isContactLinkEnabled()) {
            // Phone numbers come last, so digits inside a link that is already set stay part of
            // that link.
            link(spannable, Patterns.PHONE, 1, callback);
        }
        show(textView, spannable);
    }

    private static void show(TextView textView, SpannableString spannable) {
        textView.setText(spannable);
        // Without a movement method, ClickableSpans receive no taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * kind: 0 web link, 1 phone, 2 e-mail. Text already linked keeps its first link.
     */
    private static void link(SpannableString spannable, Pattern pattern, final int kind, final LinkCallback callback) {
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            // getSpans returns every span that touches the range, so any overlap with an earlier
            // link skips the match, not only full cover.
            if (spannable.getSpans(matcher.start(), matcher.end(), ClickableSpan.class).length > 0) {
                continue;
            }
            final String target = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (callback.longPressed) {
                        callback.longPressed = false;
                        return;
                    }
                    if (kind == 1) {
                        callback.onPhoneClick(target);
                    } else if (kind == 2) {
                        callback.onEmailClick(target);
                    } else {
                        callback.onUrlClick(target);
                        String url = target.contains("://") ? target : "http://" + target;
                        // NEW_TASK lets the start work when the widget's context is not an
                        // Activity. If no activity can handle the URI, startActivity throws
                        // ActivityNotFoundException out of onClick.
                        widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
