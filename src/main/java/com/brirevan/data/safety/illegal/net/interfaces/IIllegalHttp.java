package com.brirevan.data.safety.illegal.net.interfaces;

public interface IIllegalHttp {
}
