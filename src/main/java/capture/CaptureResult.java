/*
 * Groups image strings under one capture uuid. getImages returns the held list itself, so callers
 * add images straight to it, as there is no setter.
 */
package capture;

import java.util.ArrayList;
import java.util.List;

/**
 * The face images one capture took, under the capture's uuid.
 */
public class CaptureResult {

    private final String uuid;
    private final List<String> images = new ArrayList<>();

    public CaptureResult(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public List<String> getImages() {
        return images;
    }
}
