/*
 * Lets the user type a code by hand and returns it to the caller as an activity result. onCreate
 * sets the layout before setSystemUI runs, because setSystemUI looks up the app bar in that
 * layout; initView then wires the toolbar, field and button. On confirm, the trimmed text is
 * returned with RESULT_OK under INPUT_CODE_KEY and the screen finishes. Empty input only shows a
 * toast. The toolbar's back arrow goes through onBackPressed.
 */
package com.elnoren.android.scan;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.appbar.AppBarLayout;

public class InputCodeActivity extends AppCompatActivity {

    // 传递输入的码
    public static final String INPUT_CODE_KEY = "inputCode";

    // region View
    public Toolbar toolbar;
    /**
     * Assigned in initView and null until onCreate has called it.
     */
    public EditText inputField;
    public Button confirmButton;
    // endregion

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cx_scan_activity_input_code);
        setSystemUI();
        initView();
    }

    /**
     * Draws the window edge to edge behind transparent system bars and pads the app bar so its
     * content stays below the status bar.
     */
    public final void setSystemUI() {
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        final int flag = getResources().getConfiguration().uiMode;
        // True unless night mode is on, so light-theme screens get light-appearance bars with dark
        // icons.
        final boolean isDark = (flag & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
        final WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(isDark);
        windowInsetsController.setAppearanceLightNavigationBars(isDark);
        // With this off, content extends under the system bars, so the inset listener below must
        // add the top padding itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        final AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // Captured once, so each inset dispatch adds to the layout's own padding instead of
        // stacking: 8 + 24 gives 32 every time, not 56 after a second pass.
        final int appBarLayoutPaddingTop = appBarLayout.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(appBarLayout, (v, windowInsets) -> {
            final Insets systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    appBarLayout.getPaddingStart(),
                    appBarLayoutPaddingTop + systemBarInsets.top,
                    appBarLayout.getPaddingEnd(),
                    appBarLayout.getPaddingBottom()
            );
            // Stops the insets from reaching the app bar's children, which would otherwise pad for
            // the status bar again.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    public final void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationContentDescription(R.string.cx_scan_content_description_navigation_back);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        inputField = findViewById(R.id.etCode);
        inputField.requestFocus();
        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onConfirmClick(View v) {
        // Trimming makes whitespace-only input count as empty.
        String inputCode = inputField.getText().toString().trim();
        if (inputCode.length() == 0) {
            Toast.makeText(this, R.string.cx_scan_toast_input_isbn_code, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(INPUT_CODE_KEY, inputCode);
        // The caller reads the code from this intent's extra under INPUT_CODE_KEY.
        setResult(RESULT_OK, intent);
        finish();
    }
}
