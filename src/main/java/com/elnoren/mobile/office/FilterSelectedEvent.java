/*
 * Wraps the chosen filter list by reference; the field is final, but the list itself can still
 * change.
 */
package com.elnoren.mobile.office;

import com.elnoren.mobile.office.bean.StatisticsFilterBean;

import java.util.List;

/**
 * EventBus event: the daily statistics categories the user chose to show.
 */
public class FilterSelectedEvent {

    public final List<StatisticsFilterBean> filters;

    public FilterSelectedEvent(List<StatisticsFilterBean> filters) {
        this.filters = filters;
    }
}
