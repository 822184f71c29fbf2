package com.brirevan.downloadlib;

public enum Priority {
}
