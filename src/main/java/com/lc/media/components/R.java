package com.lc.media.components;

public final class R{
    private R() {
    }

    public static final class attr{
        private attr() {
        }

        public static int is_use_surfaceview = 0x7f0402b3;
        public static int percent_x = 0x7f040403;
        public static int percent_y = 0x7f040404;
    }

    public static final class color{
        private color() {
        }

        public static int c10 = 0x7f06002b;
        public static int c30 = 0x7f06002c;
        public static int c43 = 0x7f06002d;
        public static int media_component_color_black = 0x7f06037c;
        public static int media_component_color_white = 0x7f06037d;
    }

    public static final class drawable{
        private drawable() {
        }


        public static int play_module_video_icon_trash_step1 = 0x7f0801b7;
        public static int play_module_video_icon_trash_step2 = 0x7f0801b8;
        public static int play_module_video_icon_trash_step_selector = 0x7f0801b9;

    }

    public static final class id{
        private id() {
        }


        public static int cast_play_cover = 0x7f0a0086;
        public static int cast_play_layout = 0x7f0a0087;
        public static int child_cover_layout = 0x7f0a0092;
        public static int compose_cover_layout = 0x7f0a009c;
        public static int cover_layout = 0x7f0a00a8;
        public static int delete_view_layout = 0x7f0a00b4;
        public static int delete_view_tv = 0x7f0a00b5;
        public static int fish_eye_view = 0x7f0a0140;
        public static int multi_play_layout = 0x7f0a01c4;
        public static int page_play_layout = 0x7f0a01f4;
        public static int play_child_window = 0x7f0a0201;
        public static int play_containor = 0x7f0a0202;
        public static int play_layout = 0x7f0a0203;
        public static int play_window = 0x7f0a0204;
        public static int ptp_view = 0x7f0a020e;
        public static int surface1 = 0x7f0a026b;
        public static int surface2 = 0x7f0a026c;
        public static int three_cast_view = 0x7f0a0297;
        public static int track_cast_view = 0x7f0a02a2;
        public static int two_cast_view = 0x7f0a02b1;

    }

    public static final class layout{
        private layout() {
        }

        public static int open_media_live_layout = 0x7f0d0093;
        public static int play_child_window_layout = 0x7f0d0095;
        public static int play_compose_layout = 0x7f0d0096;
        public static int play_compose_window_layout = 0x7f0d0097;
        public static int play_local_window_layout = 0x7f0d0098;
        public static int play_multi_window_layout = 0x7f0d0099;
        public static int play_page_three_window_layout = 0x7f0d009a;
        public static int play_page_two_window_layout = 0x7f0d009b;
        public static int play_page_window_layout = 0x7f0d009c;
        public static int play_rn_live_two_layout = 0x7f0d009d;
        public static int play_track_cast_layout = 0x7f0d009e;
        public static int play_track_window_layout = 0x7f0d009f;
        public static int play_window_layout = 0x7f0d00a0;
    }

    public static final class mipmap{
        private mipmap() {
        }

        public static int video_btn_three_cameras_zhinakanna_h = 0x7f0f0003;
        public static int video_btn_three_cameras_zhinakanna_n = 0x7f0f0004;
    }

    public static final class string{
        private string() {
        }

        public static int play_module_media_play_delete_bar_loosen = 0x7f11016d;
        public static int play_module_media_play_delete_bar_pull = 0x7f11016e;
    }

    public static final class styleable{
        private styleable() {
        }


        public static int[] PlayWindow = {
                0x7f0402b3
        };
        public static int[] PointView = {
                0x7f040403, 0x7f040404
        };
        public static int PlayWindow_is_use_surfaceview = 0;
        public static int PointView_percent_x = 0;
        public static int PointView_percent_y = 1;
    }
}
