package com.brirevan.downloadlib;

public class Download {
}
