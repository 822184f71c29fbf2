package com.brirevan.system.music.notification;

public final class R
{
    private R()
    {
    }

    public static final class drawable
    {
        public static final int ic_action_pause_song_normal = 2131231121;
        public static final int ic_action_pause_song_pressed = 2131231122;
        public static final int ic_action_play_song_normal = 2131231124;
        public static final int ic_action_play_song_pressed = 2131231125;
        public static final int selector_action_pause_song = 2131231699;
        public static final int selector_action_play_song = 2131231700;
        public static final int xtc_music_notification = 2131231833;

        private drawable()
        {
        }
    }
}
