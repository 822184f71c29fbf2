package com.brirevan.dataservice.api.listener;

import com.brirevan.dataservice.api.domain.DataPoint;

import java.util.List;

/**
 * Told of the data points the data service provides for the registered data types.
 */
public interface OnDataProvideListener {

    void onDataUpdate(List<DataPoint> dataPointList);
}
