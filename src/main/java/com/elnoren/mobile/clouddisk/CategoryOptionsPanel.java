/*
 * Shows a full-width popup holding a 4-column grid of cloud-disk category options and reports taps
 * and dismissal through two optional listeners. show inflates the panel, builds an OptionsAdapter
 * from the supplied options and opens a new PopupWindow through PopupHelper. A tap on an option
 * with a non-empty title passes that title and the adapter to operateListener, and closing the
 * popup calls dismissListener through onDismiss. panType is compared against
 * CloudFragment.CLOUD_TYPE ordinals in both the grid layout and the adapter, so personal-cloud
 * panels get full-row dividers and icons while other panels show plain text chips.
 */
package com.elnoren.mobile.clouddisk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CategoryOption;
import com.elnoren.mobile.clouddisk.ui.CloudFragment;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;

import util.StringUtils2;

import popup.PopupHelper;

import recycler.RecyclerItemClickListener;


/**
 * The panel registers itself as the popup's dismiss listener in show, which forwards dismissal to
 * dismissListener.
 */
public class CategoryOptionsPanel implements View.OnClickListener, PopupWindow.OnDismissListener {
    public PopupWindow popupWindow;
    public int panType;

    public interface OnItemOperateListener {
        void onItemOperate(String s, OptionsAdapter optionsAdapter);
    }

    public interface OnWindowDismissListener {
        void onWindowDismiss();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemOperateListener operateListener;
    public OnWindowDismissListener dismissListener;

    public CategoryOptionsPanel(int panType) {
        this.panType = panType;
    }

    public void setOperateListener(OnItemOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    public void setDismissListener(OnWindowDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Returns false both before the first show and after dismissal.
     */
    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Guarded so it is a no-op if show was never called or the popup is already closed.
     */
    public void dismiss2() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Each call builds a new PopupWindow and stores it in popupWindow, which isShowing, dismiss2
     * and the click handlers then act on.
     */
    public void show(Activity activity, View parent, ArrayList<CategoryOption> items, String selectedItem) {
        // A null or empty list returns before anything is inflated, leaving popupWindow as it was.
        if (items == null || items.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.pw_category_options_panel, null);
        // Tapping the panel's background, outside the grid items, closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        SwipeRecyclerView mRecyclerView = view.findViewById(R.id.gv_panel);
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // For the two personal-cloud types, positions 4 and 13 take all 4 columns. For
                // example, items 0 to 3 fill the first row, item 4 fills the second row alone,
                // items 5 to 12 fill two rows, and item 13 takes a row alone. Every other type
                // uses one column per item.
                if ((panType == CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal() || panType == CloudFragment.CLOUD_TYPE.TYPE_MIRROR_PERSONAL_CLOUD.ordinal()) && (position == 4 || position == 13)) {
                    return 4;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        OptionsAdapter adapter = new OptionsAdapter(activity, selectedItem, items, panType);
        mRecyclerView.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CategoryOption option = adapter.getItem(position);
                // Items without a title, which include divider rows whose title is empty, are
                // ignored here. The adapter is passed along so the listener can work on the same
                // adapter instance.
                if (operateListener != null && StringUtils2.isNotEmpty(option.getTitle())) {
                    operateListener.onItemOperate(option.getTitle(), adapter);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and true makes the popup
        // focusable so it takes input while open.
        popupWindow = new PopupWindow(view, -1, -2, true);
        // Dims the content behind the panel with translucent black. A background is set so that
        // outside touches can close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
        popupWindow.setOutsideTouchable(true);
        // Every way the popup closes runs onDismiss below.
        popupWindow.setOnDismissListener(this);
        PopupHelper.show(popupWindow, parent);
    }

    @Override
    public void onClick(View v) {
        // Only a view with id btn_dismiss closes the popup here, and only if this panel has been
        // set as that view's click listener.
        if (v.getId() == R.id.btn_dismiss) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onWindowDismiss();
        }
    }


    /**
     * Renders CategoryOption items with two row kinds: an option id of 100 marks a divider row,
     * and any other id marks a selectable option.
     */
    public static class OptionsAdapter extends RecyclerView.Adapter {
        public LayoutInflater inflater;
        public String selectedItem;
        public ArrayList<CategoryOption> options;
        public Context context;
        public int panType;
        /**
         * These two values are the view-type codes returned by getItemViewType and checked in
         * onCreateViewHolder.
         */
        public int optionViewType = 1;
        public int dividerViewType = 100;

        public OptionsAdapter(Context context, String selectedItem, ArrayList<CategoryOption> options, int panType) {
            this.selectedItem = selectedItem;
            this.options = options;
            this.context = context;
            this.panType = panType;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            // The check reads the option's id, not its position; the position-based full-width
            // rows are set separately in the grid's span lookup.
            if (getItem(position).getOptionId() == 100) {
                return dividerViewType;
            }
            return optionViewType;
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        public final CategoryOption getItem(int position) {
            return options.get(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than optionViewType gets the divider layout.
            if (viewType == optionViewType) {
                View item = inflater.inflate(R.layout.item_category_option, null);
                return new OptionViewHolder(item);
            }
            View view = inflater.inflate(R.layout.item_category_option_divider, null);
            return new DividerViewHolder(view);
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Divider rows are left exactly as inflated; only option rows are bound to data.
            if (holder instanceof OptionViewHolder) {
                CategoryOption option = getItem(position);
                bindOptionView((OptionViewHolder) holder, option);

            }
        }

        public final void bindOptionView(OptionViewHolder holder, CategoryOption option) {
            // Non-personal types show title-only chips with a rounded, selectable background and
            // no icon.
            if (panType != CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal() && panType != CloudFragment.CLOUD_TYPE.TYPE_MIRROR_PERSONAL_CLOUD.ordinal()) {
                holder.iconView.setVisibility(View.GONE);
                holder.titleView.setBackgroundResource(R.drawable.bg_cccccc_circle_6_select_style);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                // The title is matched against localized string resources, so an icon is found
                // only when the title equals one of these strings in the current language.
                final String title = option.getTitle();
                if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_ppt))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_ppt);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_word))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_word);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_excel))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_excel);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_pdf))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_pdf);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_image))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_imgage);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_video))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_video);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_music))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_music);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_zip))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_zip);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_epub))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_epub);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_apk))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_apk);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_special))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_special);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_qikan))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_qikan);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_newspaper))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_newspaper);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_note))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_note);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_topic))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_topic);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_tiku))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_tiku);
                } else if (StringUtils2.isEqual(title, context.getString(R.string.cloud_category_other))) {
                    holder.iconView.setImageResource(R.drawable.ic_category_other);
                } else {
                    // A personal-cloud title that matches none of the known categories shows text
                    // without an icon.
                    holder.iconView.setVisibility(View.GONE);
                }
            }

            holder.titleView.setText(option.getTitle());
        }

        public static class OptionViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public ImageView iconView;

            public OptionViewHolder(final View convertView) {
                super(convertView);
                titleView = (TextView) convertView.findViewById(R.id.tv_option);
                iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            }
        }

        public class DividerViewHolder extends RecyclerView.ViewHolder {
            public DividerViewHolder(@NonNull View convertView) {
                super(convertView);
            }
        }
    }

}
