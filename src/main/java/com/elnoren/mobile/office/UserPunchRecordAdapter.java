/*
 * Binds each PunchRecord to a row showing its name, time, place, update link and photo icon. The
 * rows depend on state the caller sets beforehand: the name list for fallback names, whether the
 * day is today or records only, the slot index reached, and the show status that decides whether
 * unpunched slots read as missing. Clicks go out by position through OnItemActionListener. The
 * setters don't notify, so the caller must refresh the adapter after changing this state.
 */
package com.elnoren.mobile.office;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.PunchNameBean;
import com.elnoren.mobile.office.bean.PunchRecord;
import com.elnoren.mobile.office.utils.DateUtils;

import java.util.List;

import app.media.CollectionUtils;
import util.StringUtils2;

/**
 * One day's punches of a user: each slot's name and time, when it was punched (or that it was
 * missed), where, and its photo. Today's punches can be updated unless the list only shows
 * records.
 */
public class UserPunchRecordAdapter extends RecyclerView.Adapter<UserPunchRecordAdapter.RecordViewHolder> {

    public final List<PunchRecord> records;
    public List<PunchNameBean> punchNameList;
    public OnItemActionListener listener;
    /**
     * When true, the update link is hidden on every row, whatever the day.
     */
    public boolean recordMode;
    public boolean today = true;
    /**
     * On today's list, slots before this index have passed, so unpunched ones there can show as
     * missing.
     */
    public int currentIndex;
    /**
     * Only the value 1 marks unpunched past slots as missing; any other value leaves their time
     * blank.
     */
    public int punchShowStatus;

    public UserPunchRecordAdapter(List<PunchRecord> records) {
        this.records = records;
    }

    /**
     * Back to today's list with no slot reached yet.
     */
    public void init() {
        recordMode = false;
        today = true;
        currentIndex = 0;
    }

    public void setPunchNameList(List<PunchNameBean> punchNameList) {
        this.punchNameList = punchNameList;
    }

    public void setRecordMode() {
        recordMode = true;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setPunchShowStatus(int punchShowStatus) {
        this.punchShowStatus = punchShowStatus;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_punch_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        PunchRecord record = records.get(position);
        // A clock-in date of zero is taken to mean the slot was not punched.
        boolean punched = record.getClockinDate() != 0;
        // R.string.time is filled with the punch name and the set time, using an empty string when
        // the record has no set time.
        holder.nameText.setText(context.getString(R.string.time, getPunchName(record), StringUtils2.isEmpty(record.getSettingTime())
                ? "" : record.getSettingTime()));
        if (punched) {
            holder.timeText.setText(context.getString(R.string.punch_time, DateUtils.formatTime(record.getClockinDate())));
        } else if (punchShowStatus == 1 && (!today || position < currentIndex)) {
            holder.timeText.setText(R.string.missing_punch);
        } else {
            holder.timeText.setText("");
        }
        // A blank WiFi name falls back to the clock-in address, so WiFi punches show the network
        // and the others show the place.
        holder.placeText.setText(StringUtils2.isBlank(record.getWifiName()) ? record.getClockinAddress() : record.getWifiName());
        // Only today's punched rows outside record mode offer an update.
        holder.updateText.setVisibility(!recordMode && today && punched ? View.VISIBLE : View.GONE);
        holder.pictureView.setVisibility(StringUtils2.isBlank(record.getPicture()) ? View.GONE : View.VISIBLE);
        // Each listener receives the position as of the last bind of this holder.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        holder.updateText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onUpdateClick(position);
            }
        });
        holder.pictureView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPictureClick(position);
            }
        });
    }

    /**
     * The record's own name, else the first name pair's on-duty (duty 1) or off-duty name.
     */
    public final String getPunchName(PunchRecord record) {
        // The record's own name wins; with no name and no name list, the result is the record's
        // name, or an empty string when that name is null.
        if (!StringUtils2.isEmpty(record.getPunchName()) || CollectionUtils.isEmpty(punchNameList)) {
            return record.getPunchName() == null ? "" : record.getPunchName();
        }
        // Example: an unnamed record with duty 1 gets the first pair's start name, and duty 2 or
        // any other value gets its end name; only index 0 is ever used.
        return record.getDuty() == 1 ? punchNameList.get(0).getStartName() : punchNameList.get(0).getEndName();
    }

    /**
     * Looks up the five views once per inflated row, so binding does no view lookups.
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView timeText;
        public final TextView placeText;
        public final TextView updateText;
        public final ImageView pictureView;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.punchNameTv);
            timeText = itemView.findViewById(R.id.punchTimeTv);
            placeText = itemView.findViewById(R.id.punchPlaceTv);
            updateText = itemView.findViewById(R.id.updatePunchTv);
            pictureView = itemView.findViewById(R.id.punchPictureIv);
        }
    }

    /**
     * Positions are indices into the adapter's records list.
     */
    public interface OnItemActionListener {

        void onItemClick(int position);

        void onUpdateClick(int position);

        void onPictureClick(int position);
    }
}
