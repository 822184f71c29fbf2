package com.brirevan.data.safety.bean;

public class ImKindReminderMsg {
}
