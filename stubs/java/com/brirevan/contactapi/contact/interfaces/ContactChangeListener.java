package com.brirevan.contactapi.contact.interfaces;
public interface ContactChangeListener {}
