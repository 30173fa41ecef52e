/*
 * Binds UnitItem entries to rows that show a unit name and, when present, an account label
 * followed by the uname. The adapter keeps the list reference it is given, so the owning screen
 * can change that list in place and call notifyDataSetChanged to refresh the rows.
 */
package com.elnoren.mobile.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.personalInfo.UnitItem;

import java.util.List;

import util.StringUtils2;

public class DelUnitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<UnitItem> units;

    public DelUnitAdapter(Context context, List<UnitItem> units) {
        this.context = context;
        this.units = units;
    }

    /**
     * Returns the item typed as Object; callers cast it back to UnitItem.
     */
    public Object getItem(int position) {
        return units.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return units == null ? 0 : units.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        UnitViewHolder viewHolder = (UnitViewHolder) holder;
        UnitItem unitItem = units.get(position);
        viewHolder.unitNameView.setText(unitItem.getUnitname());
        String accoutId = context.getResources().getString(R.string.persioninfo_OrganizationID_label);
        // A blank uname hides the account row rather than showing the label alone. Otherwise the
        // uname is appended directly after the label string, with no separator added here.
        if (StringUtils2.isBlank(unitItem.getUname())) {
            viewHolder.accountIdView.setVisibility(View.GONE);
        } else {
            viewHolder.accountIdView.setText(accoutId + unitItem.getUname());
            viewHolder.accountIdView.setVisibility(View.VISIBLE);
        }

        // Only the first row hides its divider. Rows are recycled, so the else branch must show
        // the divider again at later positions.
        if (position == 0) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_delete_unit, parent, false);
        return new UnitViewHolder(view);
    }

    public class UnitViewHolder extends RecyclerView.ViewHolder {

        public TextView unitNameView;
        public TextView accountIdView;
        public View divider;

        public UnitViewHolder(View view) {
            super(view);
            unitNameView = view.findViewById(R.id.tvUnitName);
            accountIdView = view.findViewById(R.id.tvAccountID);
            divider = view.findViewById(R.id.line);
        }
    }
}
