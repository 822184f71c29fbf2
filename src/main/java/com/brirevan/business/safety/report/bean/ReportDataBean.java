/*
 * Holds the choices for a report as a message day count, a message number and a state code. They
 * start from the defaults 7 and 3 and NORMAL_STATE.
 */
package com.brirevan.business.safety.report.bean;

public class ReportDataBean {

    /**
     * State codes 0 through 4 for the state field. setState accepts any int without checking it
     * against them.
     */
    public final static int NORMAL_STATE = 0X00;

    public final static int NOT_QUALIFIED_STATE = 0X01;

    public final static int REPORT_TODAY_STATE = 0X02;

    public final static int REPORT_PERSON_STATE = 0X03;

    public final static int REPORT_PERSON_BANNER = 0X04;

    public final static int DEFAULT_SELECT_MESSAGE = 3;

    public final static int DEFAULT_SELECT_DATA = 7;

    public final static int STATE_LENGTH = 2;

    private int messageDay;

    private int messageNumber;

    private int state;

    public ReportDataBean(){
        messageDay = DEFAULT_SELECT_DATA;
        messageNumber = DEFAULT_SELECT_MESSAGE;
        state = NORMAL_STATE;
    }

    public int getMessageDay() {
        return messageDay;
    }

    public void setMessageDay(int messageDay) {
        this.messageDay = messageDay;
    }

    public int getMessageNumber() {
        return messageNumber;
    }

    public void setMessageNumber(int messageNumber) {
        this.messageNumber = messageNumber;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

}
