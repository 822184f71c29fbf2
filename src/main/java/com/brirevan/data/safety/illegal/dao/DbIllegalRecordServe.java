package com.brirevan.data.safety.illegal.dao;

public class DbIllegalRecordServe {
}
