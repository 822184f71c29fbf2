/*
 * Four int report-reason codes, 0 to 3; interface fields are implicitly static and final.
 */
package com.brirevan.business.safety.report.constants;

/***
 * @description: 举报原因
 */
public interface ReportInformType {

    int TYPE_0 = 0;

    int TYPE_1 = 1;

    int TYPE_2 = 2;

    int TYPE_3 = 3;

}
