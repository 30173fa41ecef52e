/*
 * Shows a person's profile screen with one text view filled from the extras of the intent that
 * started it.
 */
package person;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

import util.StringUtils2;

/**
 * A person's profile: their name, or their puid while the name is unknown.
 */
public class PersonInfoActivity extends BaseActivity {

    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_UID = "uid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // When StringUtils2.isEmpty reports the name empty, the uid extra is shown instead, so a
        // launch with a null name still shows something.
        String name = getIntent().getStringExtra(EXTRA_NAME);
        ((TextView) findViewById(R.id.personNameTv)).setText(StringUtils2.isEmpty(name) ? getIntent().getStringExtra(EXTRA_UID) : name);
    }
}
