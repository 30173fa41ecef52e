/*
 * Renders a day's punch records as a vertical timeline in a RecyclerView, one row per record,
 * showing connector lines, a status circle, the scheduled time, the clock-in result, Wi-Fi or
 * address details and optional update-punch and remark buttons. onBindViewHolder runs a fixed
 * sequence of helpers against the shared records list and the selectedPosition field. Some helpers
 * depend on that order: updateStatusText hides the remark button before updateRemarkVisibility may
 * show it, and updateStatusIcon overrides the circle that updateTimelineColors chose. Button taps
 * reach an OnItemActionListener with the row position captured when the row was bound.
 */
package com.elnoren.mobile.office;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.PunchRecord;
import com.elnoren.mobile.office.utils.DateUtils;

import java.util.List;

import app.media.CollectionUtils;

import util.ValueUtils;
import util.StringUtils2;

/**
 * 打卡记录分组Adapter
 */
public class PunchGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list directly, so the caller must notify the adapter
     * after changing it. It must be non-null because getItemCount calls size() on it.
     */
    public final List<PunchRecord> records;

    /**
     * Defaults to 0. Rows before it can show missing-punch text, the row just before it can offer
     * the update-punch button, and the row at it gets its own circle icon. Setting it does not
     * rebind any row by itself.
     */
    public int selectedPosition;
    public OnItemActionListener listener;

    public PunchGroupAdapter(List<PunchRecord> records) {
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!CollectionUtils.isEmpty(records)) {
            PunchViewHolder punchViewHolder = (PunchViewHolder) holder;
            // Taken together, the helpers reset every view they touch before they may change it,
            // so a recycled holder carries nothing over from its previous row. A helper that only
            // sets VISIBLE relies on an earlier helper having reset that view.
            updateLineVisibility(punchViewHolder, position);
            updateTimeText(punchViewHolder, position);
            updateStatusText(punchViewHolder, position);
            updateRemarkVisibility(punchViewHolder, position);
            updateWifiLocation(punchViewHolder, position);
            updateTimelineColors(punchViewHolder, position);
            updateStatusIcon(punchViewHolder, position);
            updateUpdatePunchVisibility(punchViewHolder, position);
            bindUpdatePunchClick(punchViewHolder, position);
            bindRemarkClick(punchViewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PunchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_punch_attendance_rules, parent, false));
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PunchRecord getSelectedRecord() {
        // Returns null instead of throwing when the selection is outside the list, e.g.
        // selectedPosition -1, or 3 with three records (valid indexes 0 to 2).
        return (selectedPosition >= 0) && (selectedPosition <= records.size() - 1) ? records.get(selectedPosition) : null;
    }

    /**
     * 更新时间轴颜色
     */
    public final void updateTimelineColors(PunchViewHolder holder, int position) {
        // Starts from grey lines and the default circle, so a recycled row never keeps blue from
        // an earlier binding.
        holder.upLineIcon.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.color_cccccc));// 分割线
        holder.bottomLine.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.color_cccccc));// 分割线
        holder.circleIcon.setImageResource(R.drawable.punch_record_icon);
        PunchRecord record = records.get(position);
        PunchRecord preRecord = position > 0 ? records.get(position - 1) : null;
        // The upper connector turns blue when the previous record was clocked in (non-zero
        // clockinDate); the lower connector and the circle turn blue when this record was. For
        // example, if A is clocked in and B is not, A's bottom line and B's top line are blue
        // while B's circle stays default.
        if (preRecord != null && preRecord.getClockinDate() != 0) {
            holder.upLineIcon.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.elnoren_blue));// 分割线
        }
        if (record.getClockinDate() != 0) {
            holder.circleIcon.setImageResource(R.drawable.icons_blue_hollow);
            holder.bottomLine.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.elnoren_blue));// 分割线
        }
    }

    /**
     * 更新状态图标
     */
    public final void updateStatusIcon(PunchViewHolder holder, int position) {
        PunchRecord record = records.get(position);
        // Only the selected row changes here. A clocked-in selected row keeps the hollow blue
        // circle, and an unclocked one gets punch_wifi_last.
        if (selectedPosition == position) {
            if (record.getClockinDate() != 0) {
                holder.circleIcon.setImageResource(R.drawable.icons_blue_hollow);
            } else {
                holder.circleIcon.setImageResource(R.drawable.punch_wifi_last);
            }
        }
    }

    /**
     * 更新时间显示
     */
    public final void updateTimeText(PunchViewHolder holder, int position) {
        PunchRecord record = records.get(position);
        // A named slot puts its own name into the time format. Without a name, the label
        // alternates by 1-based index: position 0 gives (0+1)%2 = 1 and uses work_time, while
        // position 1 gives 2%2 = 0 and uses off_work_time.
        if (!ValueUtils.isEmpty(record.getPunchName())) {
            holder.settingTimeText.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.time), record.getPunchName(), DateUtils.formatTime(record.getSettingTime())));
        } else {
            if ((position + 1) % 2 == 0) {
                holder.settingTimeText.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.off_work_time), DateUtils.formatTime(record.getSettingTime())));
            } else {
                holder.settingTimeText.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.work_time), DateUtils.formatTime(record.getSettingTime())));
            }
        }
    }

    /**
     * 绑定更新打卡按钮点击事件
     */
    public final void bindUpdatePunchClick(PunchViewHolder holder, int position) {
        // The lambda captures the position at bind time and replaces any earlier click listener on
        // the view, including the one the holder registered on itself.
        holder.updatePunchText.setOnClickListener(v -> onUpdatePunchClick(position, v));
    }

    /**
     * 绑定备注按钮点击事件
     */
    public final void bindRemarkClick(PunchViewHolder holder, int position) {
        holder.remarkText.setOnClickListener(v -> onRemarkClick(position, v));
    }

    /**
     * 更新线条显示
     */
    public final void updateLineVisibility(PunchViewHolder holder, int position) {
        // The first row hides its upper connector and the last row hides its lower one, so a
        // single-record list shows neither.
        if (position == 0) {
            holder.upLineIcon.setVisibility(View.GONE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.upLineIcon.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        if (position == records.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * 更新更新打卡按钮显示
     */
    public final void updateUpdatePunchVisibility(PunchViewHolder holder, int position) {
        // Hidden first, so a row whose duty is neither 1 nor 2, or whose checks fail, never keeps
        // the button from an earlier binding.
        holder.updatePunchText.setVisibility(View.GONE);
        PunchRecord record = records.get(position);
        PunchRecord nextRecord = position + 1 <= records.size() - 1 ? records.get(position + 1) : null;
        // True only for the row directly before the selection when the following record is not
        // clocked in. For example, selectedPosition 2 at position 1 with records[2] clockinDate 0
        // gives true.
        boolean isContinue = selectedPosition - position == 1 && (nextRecord != null && nextRecord.getClockinDate() == 0);
        // A duty 1 row offers the update only when its valid flag is not 1, the on-duty window
        // allows punching, and isContinue holds.
        if (record.getDuty() == 1) {
            if (!(record.getValid() == 1) && record.getPunchLimitTimeBean().isInTimeRangeForPunchOn() && isContinue) {
                holder.updatePunchText.setVisibility(View.VISIBLE);
            } else {
                holder.updatePunchText.setVisibility(View.GONE);
            }
        }
        if (record.getDuty() == 2) {
            // A duty 2 row needs the off-duty window plus either isContinue or being the last row.
            // It then shows the button only if it sits before the selection, or if it is the
            // clocked-in last row at or before the selection. For example, with four records,
            // selectedPosition 3 and the last row clocked in, 3 <= 3 and clockinDate is non-zero,
            // so the button shows.
            if (record.getPunchLimitTimeBean().isInTimeRangeForPunchOff() && (isContinue || position == records.size() - 1)) {
                if (position <= selectedPosition) {
                    if (position < selectedPosition)
                        holder.updatePunchText.setVisibility(View.VISIBLE);
                    if ((position == records.size() - 1) && record.getClockinDate() != 0) {
                        holder.updatePunchText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.updatePunchText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新备注显示
     */
    public final void updateRemarkVisibility(PunchViewHolder holder, int position) {
        PunchRecord record = records.get(position);
        //更新备注显示
        if (!StringUtils2.isBlank(record.getRemark()) || !StringUtils2.isBlank(record.getPicture())) {
            holder.remarkText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新位置信息
     */
    public final void updateWifiLocation(PunchViewHolder holder, int position) {
        PunchRecord record = records.get(position);
        // All three views are hidden first. Wi-Fi details win whenever a MAC is present, and the
        // address shows only otherwise. Each icon picks its valid or invalid drawable from valid
        // == 1.
        holder.wifiLayout.setVisibility(View.GONE);
        holder.locationLayout.setVisibility(View.GONE);
        holder.invalidPunchText.setVisibility(View.GONE);
        if (!StringUtils2.isBlank(record.getWifiMac())) {
            holder.wifiIcon.setImageResource(record.getValid() == 1 ? R.drawable.effective_wifi : R.drawable.non_effective_wifi);
            holder.wifiLayout.setVisibility(View.VISIBLE);
            holder.wifiNameText.setText(record.getWifiName());
        } else if (!StringUtils2.isBlank(record.getClockinAddress())) {
            holder.locationIcon.setImageResource(record.getValid() == 1 ? R.drawable.effective_location : R.drawable.non_effective_location);
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.locationText.setText(record.getClockinAddress());
        }
        // The invalid label appears only for a clocked-in record (non-zero clockinDate) whose
        // valid flag is not 1; unpunched rows keep it hidden.
        if (record.getValid() == 1) {
            holder.invalidPunchText.setVisibility(View.GONE);
        } else if (record.getClockinDate() != 0 && !(record.getValid() == 1)) {
            holder.invalidPunchText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新状态文本
     */
    public final void updateStatusText(PunchViewHolder holder, int position) {
        // Clears the punch text and hides both it and the remark button, so each bind starts from
        // a blank state.
        holder.clockDateText.setText("");
        holder.clockDateText.setVisibility(View.GONE);
        holder.remarkText.setVisibility(View.GONE);
        PunchRecord record = records.get(position);
        if (record.getClockinDate() != 0) {
            holder.clockDateText.setVisibility(View.VISIBLE);
            // punchResult 2 with duty 1 reports lateness, and punchResult 3 with duty 2 reports
            // leaving early. In both cases status 0 uses the plain colour and time string, and any
            // other status uses the warning string and colour.
            if (record.getPunchResult() == 2 && record.getDuty() == 1) {
                //状态status 0正常，否则迟到
                if (record.getStatus() == 0) {
                    holder.clockDateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
                    holder.clockDateText.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.punch_time), DateUtils.formatTime(record.getClockinDate())));
                } else {
                    holder.clockDateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.leave_early_punch_color));
                    holder.clockDateText.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.late_punch), DateUtils.formatTime(record.getClockinDate())));
                }
            } else if (record.getPunchResult() == 3 && record.getDuty() == 2) {
                //状态status 0正常，否则早退
                if (record.getStatus() == 0) {
                    holder.clockDateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
                    holder.clockDateText.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.punch_time), DateUtils.formatTime(record.getClockinDate())));
                } else {
                    holder.clockDateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.leave_early_punch_color));
                    holder.clockDateText.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.leave_early_punch), DateUtils.formatTime(record.getClockinDate())));
                }
            } else {
                if (record.getStatus() == 0) {
                    holder.clockDateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_333333));
                } else {
                    holder.clockDateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.normal_punch_color));
                }
                holder.clockDateText.setText(String.format(holder.itemView.getContext().getResources().getString(R.string.punch_time), DateUtils.formatTime(record.getClockinDate())));
            }
        } else { //未打卡，状态是1时显示缺卡
            // Missing-punch text appears only on rows before the selection whose status is 1; rows
            // at or after the selection stay blank even with status 1.
            if (position < selectedPosition && record.getStatus() == 1) {
                holder.clockDateText.setVisibility(View.VISIBLE);
                holder.clockDateText.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.missing_punch_color));
                holder.clockDateText.setText(holder.itemView.getContext().getResources().getString(R.string.missing_punch));
            }
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private void onUpdatePunchClick(int position, View view) {
        if (listener != null) {
            listener.onUpdatePunch(position);
        }
    }

    private void onRemarkClick(int position, View view) {
        if (listener != null) {
            listener.onViewRemark(position);
        }
    }

    // ViewHolder
    public static class PunchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View itemView;
        public final TextView settingTimeText;
        public final TextView clockDateText;
        public final TextView invalidPunchText;
        public final LinearLayout wifiLayout;
        public final LinearLayout locationLayout;
        public final ImageView wifiIcon;
        public final TextView wifiNameText;
        public final ImageView locationIcon;
        public final TextView locationText;
        public final TextView updatePunchText;
        public final ImageView upLineIcon;
        public final View bottomLine;
        public final ImageView circleIcon;
        public final TextView remarkText;

        public PunchViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.settingTimeText = itemView.findViewById(R.id.clockSettingTimeTv);
            this.clockDateText = itemView.findViewById(R.id.clockDateTimeTv);
            this.invalidPunchText = itemView.findViewById(R.id.inValidPunchTv);
            this.wifiLayout = itemView.findViewById(R.id.wifiLayout);
            this.locationLayout = itemView.findViewById(R.id.locationLayout);
            this.wifiIcon = itemView.findViewById(R.id.wifiIcon);
            this.wifiNameText = itemView.findViewById(R.id.wifiNameTv);
            this.locationIcon = itemView.findViewById(R.id.locationIcon);
            this.locationText = itemView.findViewById(R.id.locationTv);
            this.updatePunchText = itemView.findViewById(R.id.updatePunchTv);
            this.upLineIcon = itemView.findViewById(R.id.iv_upLine);
            this.bottomLine = itemView.findViewById(R.id.iv_bottomLine);
            this.circleIcon = itemView.findViewById(R.id.iv_circle);
            this.remarkText = itemView.findViewById(R.id.viewRemarkTv);
            // bindUpdatePunchClick and bindRemarkClick replace these registrations on every bind,
            // so taps go to the adapter's listener rather than to onClick below.
            updatePunchText.setOnClickListener(this);
            remarkText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Each callback receives the position captured when the row was bound, which can differ from
     * the current adapter position if the list changes without a rebind.
     */
    public interface OnItemActionListener {
        void onUpdatePunch(int position);

        void onViewRemark(int position);

        void onItemClick(int position);
    }

}
