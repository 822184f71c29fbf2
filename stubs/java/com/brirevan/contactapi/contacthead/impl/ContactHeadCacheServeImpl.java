package com.brirevan.contactapi.contacthead.impl;
public class ContactHeadCacheServeImpl {}
