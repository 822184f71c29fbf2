package com.brirevan.deal.message.bigdata;

public class RetractMessageEntity {
}
