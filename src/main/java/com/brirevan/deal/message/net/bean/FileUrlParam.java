package com.brirevan.deal.message.net.bean;

public class FileUrlParam {
}
