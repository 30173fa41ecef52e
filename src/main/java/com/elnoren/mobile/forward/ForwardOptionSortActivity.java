/*
 * Shows a list of forward options and returns the caller's option list, plus the tapped option if
 * there is one. onCreate reads the list from the "args" bundle, and buildOptionList filters a
 * working copy of it for display. Tapping a row returns that option, while back or the left button
 * returns only the list.
 */
package com.elnoren.mobile.forward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.StringUtils2;

public class ForwardOptionSortActivity extends BaseActivity implements View.OnClickListener, DragSortListView.DropListener, AdapterView.OnItemClickListener {
    public ArrayList<ForwardOption> options = new ArrayList<ForwardOption>();

    public TextView titleView;
    public Button leftButton;
    public DragSortListView listView;
    public ForwardOptionAdapter adapter;
    public List<ForwardOption> availableOptions =new ArrayList<ForwardOption>();

    public final void finishWithResult(){
        Intent data = new Intent();
        data.putParcelableArrayListExtra("forwardOptionList", options);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Removes from a copy of options every entry whose option string matches an entry of the
     * trimmed header copy. It then drops unavailable entries and the excluded, hidden and reserved
     * options. For example, [header A, available B, unavailable C, hidden H] leaves [B]. The
     * result is appended to availableOptions, so calling this twice would repeat entries.
     */
    public List<ForwardOption> buildOptionList() {
        List<ForwardOption> header = new ArrayList<>();
        header.addAll(options);
        ForwardHeader.trimOptions(header);
        List<ForwardOption> tempAll=new ArrayList<>();
        tempAll.addAll(options);
        Iterator<ForwardOption> it = tempAll.iterator();
        while (it.hasNext()) {
            ForwardOption option = it.next();
            for (ForwardOption headerOption : header) {
                if (StringUtils2.isEqual(option.getOption(), headerOption.getOption())) {
                    it.remove();
                    break;
                }
            }
        }

        it = tempAll.iterator();
        while (it.hasNext()) {
            ForwardOption option = it.next();
            if(!option.isAvailable()&&!StringUtils2.isEqual(option.getOption(), ForwardActivity.EXCLUDED_OPTION)
            &&!StringUtils2.isEqual(option.getOption(), ForwardActivity.HIDDEN_OPTION)&&!StringUtils2.isEqual(option.getOption(), ForwardActivity.RESERVED_OPTION)){
                it.remove();
            }
            if(StringUtils2.isEqual(option.getOption(), ForwardActivity.EXCLUDED_OPTION)
                    ||StringUtils2.isEqual(option.getOption(), ForwardActivity.HIDDEN_OPTION)||StringUtils2.isEqual(option.getOption(), ForwardActivity.RESERVED_OPTION)){
                it.remove();
            }
        }
        availableOptions.addAll(tempAll);
        return availableOptions;
    }

    @Override
    public void drop(int from, int to) {
        // Moves one entry inside options, not inside the displayed list; for example, dropping
        // from 0 to 2 turns [a,b,c,d] into [b,c,a,d].
        if (from == to) return;
        options.add(to, options.remove(from));
        adapter.notifyDataSetChanged();
    }

    public final void initView(){
        titleView = (TextView)findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.forward_forward));

        leftButton = (Button)findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);

        listView = (DragSortListView)findViewById(R.id.listView);
        // Dragging is switched off, so drop is not reached through dragging while this stays
        // false.
        listView.setDragEnabled(false);
        adapter = new ForwardOptionAdapter(this, buildOptionList());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back returns the option list as an OK result instead of cancelling.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            finishWithResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_option_selector);

        Bundle args = getIntent().getBundleExtra("args");
        // Without the "args" bundle, options stays the empty list set at its declaration.
        if(args!=null){
            options = args.getParcelableArrayList("forwardOptionList");
        }

        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Returns the tapped option under "option" together with the full, unfiltered options
        // list.
        ForwardOption option = (ForwardOption)parent.getItemAtPosition(position);
        Intent data = new Intent();
        data.putExtra("option", option);
        data.putParcelableArrayListExtra("forwardOptionList", options);
        setResult(RESULT_OK, data);
        finish();
    }
}
