package com.brirevan.contactapi.contacthead.config;
public class ContactHeadManagerConfig {}
