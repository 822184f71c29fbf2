package com.brirevan.chat.message.event;

public class ChatActivityEvent {
}
