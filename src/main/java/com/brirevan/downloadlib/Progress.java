package com.brirevan.downloadlib;

public class Progress {
}
