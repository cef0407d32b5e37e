package com.quavivik.hjplayer.sdk;

public final class R {

    public static final class string {
        public static final int N_A = 2131689477;
        public static final int TrackType_audio = 2131689480;
        public static final int TrackType_metadata = 2131689481;
        public static final int TrackType_subtitle = 2131689482;
        public static final int TrackType_timedtext = 2131689483;
        public static final int TrackType_unknown = 2131689484;
        public static final int TrackType_video = 2131689485;
        public static final int VideoView_ar_16_9_fit_parent = 2131689486;
        public static final int VideoView_ar_4_3_fit_parent = 2131689487;
        public static final int VideoView_ar_aspect_fill_parent = 2131689488;
        public static final int VideoView_ar_aspect_fit_parent = 2131689489;
        public static final int VideoView_ar_aspect_wrap_content = 2131689490;
        public static final int VideoView_ar_match_parent = 2131689491;
        public static final int VideoView_error_button = 2131689492;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131689493;
        public static final int VideoView_error_text_unknown = 2131689494;
        public static final int VideoView_player_AndroidMediaPlayer = 2131689495;
        public static final int VideoView_player_IjkExoMediaPlayer = 2131689496;
        public static final int VideoView_player_IjkMediaPlayer = 2131689497;
        public static final int VideoView_player_none = 2131689498;
        public static final int VideoView_render_none = 2131689499;
        public static final int VideoView_render_surface_view = 2131689500;
        public static final int VideoView_render_texture_view = 2131689501;
        public static final int a_cache = 2131689502;
        public static final int app_name = 2131689631;
        public static final int bit_rate = 2131689671;
        public static final int close = 2131691566;
        public static final int exit = 2131691882;
        public static final int fps = 2131691965;
        public static final int load_cost = 2131693374;
        public static final int media_information = 2131693538;
        public static final int mi__selected_audio_track = 2131693562;
        public static final int mi__selected_video_track = 2131693563;
        public static final int mi_bit_rate = 2131693564;
        public static final int mi_channels = 2131693565;
        public static final int mi_codec = 2131693566;
        public static final int mi_frame_rate = 2131693567;
        public static final int mi_language = 2131693568;
        public static final int mi_length = 2131693569;
        public static final int mi_media = 2131693570;
        public static final int mi_pixel_format = 2131693571;
        public static final int mi_player = 2131693572;
        public static final int mi_profile_level = 2131693573;
        public static final int mi_resolution = 2131693574;
        public static final int mi_sample_rate = 2131693575;
        public static final int mi_stream_fmt1 = 2131693576;
        public static final int mi_type = 2131693577;
        public static final int recent = 2131694125;
        public static final int sample = 2131694169;
        public static final int seek_cost = 2131694213;
        public static final int seek_load_cost = 2131694214;
        public static final int settings = 2131694281;
        public static final int show_info = 2131694328;
        public static final int tcp_speed = 2131694386;
        public static final int toggle_player = 2131694456;
        public static final int toggle_ratio = 2131694457;
        public static final int toggle_render = 2131694458;
        public static final int tracks = 2131694461;
        public static final int v_cache = 2131694550;
        public static final int vdec = 2131694552;
    }

    public static final class layout {
        public static final int hj_media_controller = 2131428094;
    }

    public static final class id {
        public static final int controller = 2131297099;
        public static final int current = 2131297226;
        public static final int fullscreen = 2131297523;
        public static final int pause = 2131298745;
        public static final int progress = 2131298864;
        public static final int total = 2131299944;
    }

    public static final class drawable {
        public static final int bg_media_controller_gradient = 2131230914;
        public static final int media_controller_btn_enlarge = 2131233873;
        public static final int media_controller_btn_pause = 2131233874;
        public static final int media_controller_btn_play = 2131233875;
        public static final int media_controller_btn_shrink = 2131233876;
        public static final int media_controller_progress_knob = 2131233877;
        public static final int media_controller_seek_progress = 2131233878;
    }
}
