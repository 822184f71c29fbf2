/*
 * Generic callback that reports a clicked item together with its position.
 */
package com.brirevan.business.safety.report.interfaces;

public interface OnItemClickListener<T> {
    public void onItemClick(T data, int position);

}
