package com.brirevan.data.emoji.event;

public class EmojiZipPkgData {
}
