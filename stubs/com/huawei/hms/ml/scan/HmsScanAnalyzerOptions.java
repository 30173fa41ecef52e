package com.huawei.hms.ml.scan;

/**
 * Stand-in for the HMS scan kit's decode options; photo mode is the only mode here.
 */
public class HmsScanAnalyzerOptions {

    public boolean photoMode;

    public static class Creator {

        private final HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions();

        public Creator setPhotoMode(boolean photoMode) {
            options.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return options;
        }
    }
}
