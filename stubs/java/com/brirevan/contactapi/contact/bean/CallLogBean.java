package com.brirevan.contactapi.contact.bean;
public class CallLogBean {}
