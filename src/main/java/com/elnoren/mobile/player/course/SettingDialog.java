/*
 * Callers fill the lists and the current choices; show then rebuilds every row from scratch inside
 * a scrolling vertical layout. Rows come in the order speeds from the video_speed_float array,
 * clarities, lines, then videos. A change made after show has no visible effect until show runs
 * again. Each row's tap calls the matching SettingListener method, so the listener must be set
 * before any row can be tapped.
 */
package com.elnoren.mobile.player.course;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.fanya.aphone.ui.video.VideoLineBean;
import com.elnoren.mobile.R;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.SpeedItem;
import com.elnoren.videoplayer.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The course player's settings: rows of speeds, clarities, network lines and videos; the current
 * choice of each is marked and a tap tells the listener.
 */
public class SettingDialog extends Dialog {

    private final LinearLayout content;
    /**
     * The lists start empty, so show works even when a setter was never called; passing null to a
     * setter would make show throw.
     */
    private List<ClarityItem> clarityItems = new ArrayList<>();
    private List<VideoItem> videoItems = new ArrayList<>();
    private List<String> videoLines = new ArrayList<>();
    /**
     * An index into video_speed_float; the row at this index is drawn as current.
     */
    private int speedPosition;
    /**
     * The current clarity and line are kept as strings and matched with equals, so a null current
     * value marks no row.
     */
    private String currentClarity;
    private String currentLine;
    private SettingListener settingListener;

    public SettingDialog(Context context, int themeResId) {
        super(context, themeResId);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        setContentView(scrollView);
    }

    public void setClarityItems(List<ClarityItem> clarityItems, ClarityItem current) {
        this.clarityItems = clarityItems;
        setCurrentClarity(current);
    }

    public void setVideoItems(List<VideoItem> videoItems) {
        this.videoItems = videoItems;
    }

    public void setVideoLines(List<String> videoLines) {
        this.videoLines = videoLines;
    }

    public void setSettingListener(SettingListener settingListener) {
        this.settingListener = settingListener;
    }

    public void setSpeedPosition(int speedPosition) {
        this.speedPosition = speedPosition;
    }

    public void setCurrentClarity(ClarityItem clarityItem) {
        currentClarity = clarityItem == null ? null : clarityItem.getClarityString();
    }

    public void setCurrentLine(VideoLineBean lineBean) {
        currentLine = lineBean == null ? null : lineBean.getLine();
    }

    @Override
    public void show() {
        content.removeAllViews();
        // The array holds numbers as strings: "1.5" becomes SpeedItem(1.5f) with the row text
        // "1.5X".
        String[] speeds = getContext().getResources().getStringArray(R.array.video_speed_float);
        for (int i = 0; i < speeds.length; i++) {
            SpeedItem speed = new SpeedItem(Float.parseFloat(speeds[i]));
            addRow(speeds[i] + "X", i == speedPosition, v -> settingListener.onSpeedSelected(speed));
        }
        for (ClarityItem clarity : clarityItems) {
            // equals is called on getClarityString(), so a null clarity string would throw here.
            addRow(clarity.getClarityString(), clarity.getClarityString().equals(currentClarity),
                    v -> settingListener.onClaritySelected(clarity));
        }
        for (String line : videoLines) {
            addRow(line, line.equals(currentLine), v -> settingListener.onLineSelected(line));
        }
        for (VideoItem video : videoItems) {
            // Video rows are never drawn as current.
            addRow(video.getName(), false, v -> settingListener.onVideoSelected(video));
        }
        // The rows are rebuilt before super.show, so a reopened dialog reflects the latest setter
        // calls.
        super.show();
    }

    private void addRow(String text, boolean current, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        // Blue marks the current choice and dark grey the others.
        row.setTextColor(current ? 0xFF0099FF : 0xFF333333);
        // The padding is in raw pixels, not dp.
        row.setPadding(32, 20, 32, 20);
        row.setOnClickListener(listener);
        content.addView(row);
    }

    public interface SettingListener {
        void onSpeedSelected(SpeedItem speedItem);

        void onClaritySelected(ClarityItem clarityItem);

        void onLineSelected(String videoLine);

        void onVideoSelected(VideoItem videoItem);
    }
}
