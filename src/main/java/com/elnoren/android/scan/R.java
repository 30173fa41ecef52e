package com.elnoren.android.scan;

public final class R {

    public static final class color {
        private color() {}

        public static int cx_scan_text_title = 2131100181;
    }

    public static final class drawable {
        private drawable() {}

        public static int cx_scan_bg_button_circle = 2131232256;
        public static int cx_scan_input_stroke = 2131232257;
    }

    public static final class id {
        private id() {}

        public static int appBarLayout = 2131296466;
        public static int gallery = 2131298128;
        public static int inputCode = 2131298449;
        public static int ivLastFrame = 2131298697;
        public static int ivScanLine = 2131298772;
        public static int ivSwitchFlash = 2131298805;
        public static int previewLayout = 2131300492;
        public static int progressBar = 2131300504;
        public static int switchFlash = 2131302128;
        public static int toolbar = 2131302320;
        public static int tvSwitchFlash = 2131303061;

        public static int etCode = 2131297827;
        public static int btnConfirm = 2131296713;
        public static int fragmentScanner = 2131298096;
        public static int locationOverlayView = 2131299862;
    }

    public static final class layout {
        private layout() {}

        public static int cx_scan_activity_input_code = 2131493673;
        public static int cx_scan_activity_scanner = 2131493674;
        public static int cx_scan_fragment_scanner = 2131493675;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int cx_scan_ic_gallery = 2131689577;
        public static int cx_scan_ic_input_code = 2131689578;
        public static int cx_scan_ic_turn_off_flash = 2131689579;
        public static int cx_scan_ic_turn_on_flash = 2131689580;
        public static int cx_scan_result_arrow = 2131689581;
        public static int cx_scan_scan_line = 2131689582;
    }

    public static final class raw {
        private raw() {}

        public static int cx_scan_result_arrow = 2131820547;
    }

    public static final class string {
        private string() {}

        public static int cx_scan_activity_input_code_title = 2131887739;
        public static int cx_scan_activity_scanner_title = 2131887740;
        public static int cx_scan_confirm = 2131887741;
        public static int cx_scan_content_description_navigation_back = 2131887742;
        public static int cx_scan_gallery = 2131887743;
        public static int cx_scan_input_code = 2131887744;
        public static int cx_scan_input_isbn_code = 2131887745;
        public static int cx_scan_request_permission_rationale_camera = 2131887746;
        public static int cx_scan_request_permission_rationale_open_gallery = 2131887747;
        public static int cx_scan_request_permission_settings_camera = 2131887748;
        public static int cx_scan_request_permission_settings_open_gallery = 2131887749;
        public static int cx_scan_toast_input_isbn_code = 2131887750;
        public static int cx_scan_toast_not_scanned = 2131887751;
        public static int cx_scan_toast_scan_open_camera_failed = 2131887752;
        public static int cx_scan_turn_off_flash = 2131887753;
        public static int cx_scan_turn_on_flash = 2131887754;
    }

    public static final class style {
        private style() {}

        public static int CxScanActivityScan = 2131951971;
        public static int CxScanActivityScan_Black = 2131951972;
    }
}
