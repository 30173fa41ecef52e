/*
 * Gson target for the flexiblePunchSet JSON string; each list entry belongs to one on/off pair of
 * punch times.
 */
package com.elnoren.mobile.office.bean;

import java.util.List;

/**
 * The flexible-hours setting of the attendance rules (JSON), one entry per on/off pair.
 */
public class FlexiblePunchSetBean {

    public List<FlexiblePunchSetEntity> list;

    public List<FlexiblePunchSetEntity> getList() {
        return list;
    }
}
