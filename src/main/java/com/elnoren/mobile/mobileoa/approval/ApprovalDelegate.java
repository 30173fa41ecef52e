/*
 * A list adapter can ask each delegate in turn whether it matches an approval, then use the
 * claiming one to create and bind that row's holder.
 */
package com.elnoren.mobile.mobileoa.approval;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One kind of row of an approval list: it claims the items it matches, creates their views and
 * binds them.
 */
public interface ApprovalDelegate {

    boolean isMatch(ApprovalInfo item);

    RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

    /**
     * The item comes along with the position so a delegate can bind without reading the list
     * itself.
     */
    void bind(RecyclerView.ViewHolder holder, int position, ApprovalInfo info);
}
