/*
 * Holds a row whose only bound content is one text view, looked up once in the constructor and set
 * to a caller-supplied string by setHeaderText.
 */
package com.brirevan.business.safety.report.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirevan.business.safety.R;

class HeaderHolder extends RecyclerView.ViewHolder {
    private TextView headerText;


    public HeaderHolder(View itemView) {
        super(itemView);
        headerText = (TextView) itemView.findViewById(R.id.tv_header_view);
    }

    public void setHeaderText(String headerTextStr) {
        headerText.setText(headerTextStr);
    }
}
