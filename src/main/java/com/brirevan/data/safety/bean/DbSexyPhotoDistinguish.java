package com.brirevan.data.safety.bean;

public class DbSexyPhotoDistinguish {
}
