/*
 * Callback with one method, updated, that receives a list of Data.
 */
package com.talvetor.bestof.service;

import com.talvetor.bestof.model.Data;

import java.util.List;

public interface DataCollectionListener {
	
	public void updated(List<Data> dataList);

}
