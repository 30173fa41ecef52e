/*
 * Observes RemindModel's reminder result and writes each reminder from the server into
 * RemindRepository, tagged with the account's puid. It then reloads the list from the repository
 * and reschedules the alarms. Toggling a row writes its open flag to the repository and
 * reschedules in the same way, so the list always shows the device store rather than the raw
 * reply.
 */
package com.elnoren.mobile.office;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.apiresponse.WiFiReminder;
import com.elnoren.mobile.office.bean.RemindInfo;
import com.elnoren.mobile.office.viewmodel.RemindModel;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import api.ApiResponse;
import reminder.RemindRepository;
import reminder.ReminderScheduler;

/**
 * The user's punch reminders: loads them from the server, keeps them on the device with their
 * alarms, and switches each on or off.
 */
public class WiFiRemindActivity extends BaseActivity {

    public final List<RemindInfo> reminders = new ArrayList<>();
    public RemindListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_remind);
        RecyclerView list = findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RemindListAdapter(reminders);
        adapter.setListener(new RemindListAdapter.OnRemindActionListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onOpenChanged(int position, boolean isVisible) {
                // The switch state is stored as open 1 or 0 on the shared reminder object before
                // it is written.
                reminders.get(position).open = isVisible ? 1 : 0;
                RemindRepository.getInstance(WiFiRemindActivity.this).update(reminders.get(position));
                // Rebuilds the alarms after the stored flag changes, so they follow the new state.
                new ReminderScheduler().refresh(WiFiRemindActivity.this, false);
            }
        });
        list.setAdapter(adapter);
        RemindModel model = new ViewModelProvider(this).get(RemindModel.class);
        // The observer is registered first, so the reply to the refresh below reaches
        // showReminders.
        model.getReminderResult().observe(this, this::showReminders);
        model.refreshReminder();
    }

    private void showReminders(ApiResponse<WiFiReminder> response) {
        // A failed reply, or one missing either data level, leaves the current list and alarms
        // untouched.
        if (!response.isSuccess() || response.data == null || response.data.data == null) {
            return;
        }
        String puid = AccountManager.getInstance().getAccount().getPuid();
        RemindRepository repository = RemindRepository.getInstance(this);
        for (RemindInfo info : response.data.data) {
            // Each reminder is tagged with the signed-in puid before it is stored, so queryByPuid
            // below finds it.
            info.puid = puid;
            repository.update(info);
        }
        // The list is rebuilt from what the store holds for this puid rather than copied from the
        // reply.
        reminders.clear();
        reminders.addAll(repository.queryByPuid(puid));
        adapter.notifyDataSetChanged();
        new ReminderScheduler().refresh(this, false);
    }
}
