/*
 * Full-screen picker that shows a SmileFragment and finishes as soon as a smiley is chosen,
 * handing its resource id back to the caller. A selection flows from the fragment's listener
 * through returnSmileResult to returnResult. returnResult sets RESULT_OK with the id under the
 * "rid" extra. Tapping the back label or the surrounding container leaves through onBackPressed
 * instead, with no result set here.
 */
package com.elnoren.mobile.group.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.SmileFragment;
import com.elnoren.mobile.chat.util.SmileUtils;

import smile.SmileSelectListener;

public class SelectSmailAndTransBgActivity extends BaseActivity {

    public SmileFragment smileFragment;

    public static void returnSmileResult(SelectSmailAndTransBgActivity context, int rid) {
        context.returnResult(rid);
    }

    /**
     * A caller that used startActivityForResult reads the id from the "rid" extra. setResult must
     * come before finish for the result to be delivered.
     */
    public final void returnResult(int rid) {
        Intent i = new Intent();
        i.putExtra("rid", rid);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    public final void addSmileFragment() {
        Bundle data = new Bundle();
        data.putInt("noDel", 1);
        smileFragment = SmileFragment.newInstance(data);
        smileFragment.setOnSmileSelectListener(new SmileSelectListener() {
            @Override
            public void onSmileSelected(SmileUtils.SmileItem smile) {
                returnSmileResult(SelectSmailAndTransBgActivity.this, smile.resId);
            }
        });
        // replace puts the fragment into rlContainer, and commit applies it asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlContainer, smileFragment).commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_smail_and_transbg);
        findViewById(R.id.tvBack).setOnClickListener(new BackClickListener());
        findViewById(R.id.mainContainer).setOnClickListener(new BackClickListener());
        addSmileFragment();
    }


    @Override
    public void onPause() {
        // Turns off the transition animation as the activity leaves.
        overridePendingTransition(0,0);
        super.onPause();
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tvBack) {
                SelectSmailAndTransBgActivity.this.onBackPressed();
            } else if (id == R.id.mainContainer) {
                SelectSmailAndTransBgActivity.this.onBackPressed();
            }
        }
    }
}
