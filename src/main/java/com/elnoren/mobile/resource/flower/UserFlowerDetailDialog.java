/*
 * Inflates its layout once in the constructor and fills three text views. bindData writes the
 * title, the user name and one line per ratio from FlowerRatioCalculator, and
 * bindDataWithFriendStatus adds the friend wording.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.model.Account;

import flower.FlowerRatioCalculator;

/**
 * A user's flower statistics: the title, the user, and each kind of activity with its share.
 */
public class UserFlowerDetailDialog extends Dialog {

    private final TextView title;
    private final TextView user;
    private final TextView detail;

    public UserFlowerDetailDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_user_flower_detail);
        title = findViewById(R.id.tv_title);
        user = findViewById(R.id.tv_user);
        detail = findViewById(R.id.tv_detail);
    }

    public void bindData(String title, UserFlowerData data, Account account) {
        this.title.setText(title);
        user.setText(account.getName());
        StringBuilder text = new StringBuilder();
        for (RatioData ratio : FlowerRatioCalculator.getInstance().calculateRatios(getContext(), data)) {
            text.append(getContext().getString(R.string.flower_ratio, ratio.name, ratio.count,
                    Math.round(ratio.ratio * 100))).append('\n');
        }
        // trim drops the newline left after the last line.
        detail.setText(text.toString().trim());
    }

    public void bindDataWithFriendStatus(String title, UserFlowerData data, Account account, int friendStatus) {
        bindData(title, data, account);
        // Runs after bindData, so this friend-status wording replaces the plain name. Status 1
        // picks the friend string; any other value picks the other one.
        user.setText(getContext().getString(friendStatus == 1 ? R.string.flower_friend : R.string.flower_not_friend,
                account.getName()));
    }
}
