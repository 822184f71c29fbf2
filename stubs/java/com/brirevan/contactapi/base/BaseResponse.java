package com.brirevan.contactapi.base;
public class BaseResponse {}
