package com.brirevan.deal.message.video;

public interface IVideoView {
}
