/*
 * RecyclerView adapter that lists locally saved accounts plus an add-account entry, reading
 * counts, item types and items from a data source and asking an AccountActionCallback for each
 * row's state and actions. Both item types share one layout and view holder, and the bind methods
 * set every view's visibility and click listener on each bind, so recycled rows do not carry over
 * another row's state. setCallback has to be called before binding, since callback is used without
 * a null check.
 */
package com.elnoren.mobile.settings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import datasource.DataSource;

import com.bumptech.glide.Glide;
import com.elnoren.mobile.R;
import com.elnoren.mobile.settings.account.LocalAccount;

import common.ImageLoader;

import app.message.ClickUtils;

public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from the constructor's SwitchAccountActivity.AccountDataSource argument.
     */
    public DataSource dataSource;
    public AccountActionCallback callback;

    public AccountListAdapter(SwitchAccountActivity.AccountDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public int getItemCount() {
        return dataSource.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = dataSource.getItemType(position);
        // -1 为账号条目，其余为添加账号条目
        if (type == -1) {
            // The cast relies on the data source returning a LocalAccount for positions of type
            // -1.
            LocalAccount account = (LocalAccount) dataSource.getItem(position);
            bindAccountItem((AccountViewHolder) holder, account);
        } else {
            bindAddItem((AccountViewHolder) holder);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false));
    }

    public final void bindAccountItem(AccountViewHolder holder, final LocalAccount account) {
        ImageLoader.displayImage(holder.itemView.getContext(), account.getAvatar(), holder.avatarView, R.drawable.ic_avatar_75dp);
        holder.nameView.setText(account.getName());
        holder.accountView.setText(maskAccount(account.getAccount()));
        holder.accountView.setVisibility(View.VISIBLE);
        // Queried once and reused for the tag, delete button, cover and clickability below.
        final boolean isLoggedIn = callback.isLoggedIn(account);
        // The current-account tag shows only for the logged-in account while it is neither busy
        // nor locked.
        holder.currentTag.setVisibility(isLoggedIn && !callback.isBusy(account) && !callback.isLocked(account) ? View.VISIBLE : View.GONE);
        final String accountStatus = callback.getAccountStatus(account);
        holder.loadingText.setText(accountStatus);
        // A non-null status string from the callback both fills and shows the loading overlay.
        holder.loadingView.setVisibility(accountStatus != null ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the holder rather than the account, leaving it to the callback to work
                // out the row's position.
                callback.onDeleteAccount(holder);
            }
        });
        // Only accounts that are not logged in can be deleted, and only in edit mode.
        holder.deleteView.setVisibility(callback.isEditMode() && !isLoggedIn ? View.VISIBLE : View.GONE);
        //编辑模式下，已登录的账号显示遮罩
        holder.coverView.setVisibility(callback.isEditMode() && isLoggedIn ? View.VISIBLE : View.GONE);
        //已登录、忙碌、锁定或者处于编辑模式时不可点击
        boolean clickable = !(isLoggedIn || callback.isBusy(account) || callback.isLocked(account) || callback.isEditMode());
        // A null listener clears any listener left on a recycled row.
        holder.itemView.setOnClickListener(!clickable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils.isFastClick(500) reports as too quick are dropped, so a
                // fast double tap selects only once.
                if (ClickUtils.isFastClick(500)) {
                    return;
                }
                callback.onAccountSelected(account);
            }
        });
    }

    public void setCallback(AccountActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Masks only strings of exactly 11 digits, replacing indexes 3 to 6: 13812345678 becomes
     * 138****5678. Null, other lengths and strings with non-digits come back unchanged.
     */
    public final String maskAccount(String account) {
        if (account == null || (account.length() != 11 || !TextUtils.isDigitsOnly(account))) {
            return account;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < account.length(); i++) {
            char c = account.charAt(i);
            if (i >= 3 && i <= 6) {
                c = '*';
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public final void bindAddItem(AccountViewHolder holder) {
        // Glide replaces whatever avatar an account row showed in this recycled view.
        Glide.with(holder.avatarView).load(R.drawable.ic_add_50dp).into(holder.avatarView);
        holder.nameView.setText(R.string.settings_add_account);
        holder.accountView.setText(null);
        holder.accountView.setVisibility(View.GONE);
        holder.currentTag.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.GONE);
        holder.deleteView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
        //处于忙碌或锁定状态时，不可点击
        boolean clickable = !callback.isBusy(null) && !callback.isLocked(null);
        // With no account to pass, null is sent to isBusy and isLocked, which their @Nullable
        // parameters permit.
        holder.itemView.setOnClickListener(clickable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAddAccount();
            }
        } : null);
    }

    public interface AccountActionCallback {
        String getAccountStatus(LocalAccount data);

        void onDeleteAccount(RecyclerView.ViewHolder holder);

        void onAccountSelected(LocalAccount data);

        void onAddAccount();

        boolean isLoggedIn(LocalAccount data);

        boolean isBusy(@Nullable LocalAccount data);

        boolean isEditMode();

        boolean isLocked(@Nullable LocalAccount data);
    }

    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView accountView;
        public TextView currentTag;
        public View loadingView;
        public TextView loadingText;
        public TextView deleteView;
        public View coverView;

        public AccountViewHolder(@NonNull View v) {
            super(v);
            avatarView = v.findViewById(R.id.iv_avatar);
            nameView = v.findViewById(R.id.tv_name);
            accountView = v.findViewById(R.id.tv_account);
            currentTag = v.findViewById(R.id.tv_current_account);
            loadingView = v.findViewById(R.id.loading_view);
            loadingText = v.findViewById(R.id.tv_loading_text);
            deleteView = v.findViewById(R.id.tv_delete);
            coverView = v.findViewById(R.id.cover_view);
        }
    }
}
