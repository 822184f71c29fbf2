/*
 * Holds the filterModel string array parsed from the JSON extra of module switch 2347 by
 * ModuleSwitchRetractValidator.
 */
package com.brirevan.deal.message.retract;

public class RetractModuleSwitchExtra {

	String[] filterModel;

	public String[] getFilterModel() {
		return filterModel;
	}

	public void setFilterModel(String[] filterModel) {
		this.filterModel = filterModel;
	}
}
