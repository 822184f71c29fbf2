package com.brirevan.data.safety.bean;

public class DbPendingKindReminder {
}
