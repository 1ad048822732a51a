/*
 * Listener for photo collection: progress counts and the final photo list.
 */
package com.talvetor.onthisday.service;

import com.talvetor.onthisday.model.Data;

import java.util.List;

public interface DataCollectionListener {
    void updated(List<Data> data);
    void progressUpdate(int processingCount,int processedCount);
}
