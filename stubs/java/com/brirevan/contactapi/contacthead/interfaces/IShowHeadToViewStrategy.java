package com.brirevan.contactapi.contacthead.interfaces;
public interface IShowHeadToViewStrategy {}
