/*
 * Pairs a numeric informSource with the informName that ReportTypeAdapter shows in each row. The
 * adapter hands the whole bean to its click listener, so the source travels with the chosen name.
 */
package com.brirevan.business.safety.report.bean;

public class ReportInformBean {

    private int informSource ;
    private String informName ;

    public int getInformSource() {
        return informSource;
    }

    public void setInformSource(int informSource) {
        this.informSource = informSource;
    }

    public String getInformName() {
        return informName;
    }

    public void setInformName(String informName) {
        this.informName = informName;
    }

    @Override
    public String toString() {
        return "ReportInformBean{" +
                "informSource=" + informSource +
                ", informName='" + informName + '\'' +
                '}';
    }
}
