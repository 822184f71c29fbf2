package com.brirevan.downloadlib;

public enum Status {
}
