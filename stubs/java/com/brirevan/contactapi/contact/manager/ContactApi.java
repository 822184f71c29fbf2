package com.brirevan.contactapi.contact.manager;
public class ContactApi {}
