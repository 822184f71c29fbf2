package com.brirevan.data.safety.illegal.config;

public class IllegalSanctionConfig {
}
