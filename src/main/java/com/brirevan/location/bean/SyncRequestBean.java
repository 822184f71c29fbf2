/*
 * Holds an id and a list of target ids. The setter stores the given list reference itself, so
 * later changes to that list show through getTargetIdList.
 */
package com.brirevan.location.bean;

import java.util.List;

public class SyncRequestBean{

	private String id;
	private List<String> targetIdList;

	/////////////////////////////Getters and Setters/////////////////////////////

	public void setId(String id) {
		this.id = id;
	}

	public void setTargetIdList(List<String> targetIdList) {
		this.targetIdList = targetIdList;
	}

	public String getId() {
		return id;
	}

	public List<String> getTargetIdList() {
		return targetIdList;
	}
}
