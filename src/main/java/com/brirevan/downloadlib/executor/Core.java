package com.brirevan.downloadlib.executor;

public class Core {
}
