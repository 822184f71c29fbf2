package com.brirevan.contactapi.contact.receiver;
public abstract class BaseContactChangeReceiver extends android.content.BroadcastReceiver {}
