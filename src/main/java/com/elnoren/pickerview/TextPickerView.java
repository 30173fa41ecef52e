package com.elnoren.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;

import java.util.List;

/**
 * Picks one text of a list: the list opens with the selected position checked, and the submit
 * button hands the checked text and its position to the listener. A plain list has no wheel, so
 * cyclic, line spacing and the center label change nothing.
 */
public class TextPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(String text, int position);
    }

    public final AlertDialog dialog;

    public TextPickerView(Builder builder) {
        String[] items = builder.items.toArray(new String[0]);
        int[] checked = {builder.selectedPosition};
        dialog = new AlertDialog.Builder(builder.context)
                .setSingleChoiceItems(items, checked[0], (d, which) -> checked[0] = which)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (checked[0] >= 0 && checked[0] < items.length) {
                        builder.listener.onOptionsSelect(items[checked[0]], checked[0]);
                    }
                })
                .create();
        dialog.getWindow().setGravity(builder.dialog ? builder.gravity : Gravity.BOTTOM);
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(builder.submitColor);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(builder.cancelColor);
        });
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        public final Context context;
        public final OnOptionsSelectListener listener;
        public List<String> items;
        public int selectedPosition;
        public boolean dialog = true;
        public int gravity = Gravity.CENTER;
        public int submitColor;
        public int cancelColor;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setSelectedPosition(int position) {
            this.selectedPosition = position;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public Builder setCenterLabel(boolean centerLabel) {
            return this;
        }

        /**
         * false: the picker sits at the bottom of the screen; true: at the gravity given.
         */
        public Builder setDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public TextPickerView build() {
            return new TextPickerView(this);
        }
    }
}
