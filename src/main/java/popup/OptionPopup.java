/*
 * Shows a platform PopupMenu built from the stored item texts and tells one listener the outcome:
 * either the chosen title or a cancel, never both. setItems and setListener must be called before
 * show, because show reads context, items and listener from the fields directly.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

/**
 * A menu of text options below a view; the listener gets the chosen text, or a cancel.
 */
public class OptionPopup {

    public Context context;
    public List<String> items;
    public Listener listener;

    public void setItems(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(context, anchor);
        for (String item : items) {
            menu.getMenu().add(item);
        }
        // A one-element array, so the lambdas can change it; a pick also closes the menu and fires
        // the dismiss listener, and this flag keeps that close from reporting a cancel.
        boolean[] chosen = {false};
        menu.setOnMenuItemClickListener(item -> {
            chosen[0] = true;
            listener.onItemSelected(item.getTitle().toString());
            return true;
        });
        menu.setOnDismissListener(m -> {
            if (!chosen[0]) {
                listener.onCancel();
            }
        });
        menu.show();
    }

    public interface Listener {
        void onItemSelected(String value);

        void onCancel();
    }
}
