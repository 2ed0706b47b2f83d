package com.videogo.ezvizsdk;

/**
 * R资源类
 */
public final class R {
    
    private R() {
    }
    
    public static final class layout {
        private layout() {
        }
        
        public static int ez_fragment_ai_cloud_storage = 2131558458;
        public static int ez_item_ai_cloud_welcome_card = 2131558463;
        public static int ez_item_ai_chat_user_message = 2131558462;
        public static int ez_item_ai_chat_assistant_message = 2131558461;
        public static int ez_item_ai_suggest_keyword = 2131558464;
        public static int ez_item_ai_action_tag = 2131558460;
        public static int ez_item_ai_action_dropdown = 2131558459;
        public static int ez_view_ai_cloud_video_list = 2131558465;
        public static int ez_ai_cloud_upgrade_view = 2131558457;
    }
    
    public static final class id {
        private id() {
        }
        
        public static int ez_ai_cloud_title = 2131362093;
        public static int ez_ai_cloud_subtitle = 2131362092;
        public static int ez_ai_cloud_chat_list = 2131362088;
        public static int ez_ai_cloud_bottom_area = 2131362087;
        public static int ez_ai_cloud_action_scroll = 2131362086;
        public static int ez_ai_cloud_action_container = 2131362085;
        public static int ez_ai_cloud_input = 2131362090;
        public static int ez_ai_cloud_send_btn = 2131362091;
        public static int ez_ai_cloud_icon = 2131362089;
        public static int ez_ai_chat_user_text = 2131362082;
        public static int ez_ai_chat_assistant_text = 2131362075;
        public static int ez_ai_chat_assistant_star = 2131362074;
        public static int ez_ai_chat_result_title = 2131362079;
        public static int ez_ai_chat_video_container = 2131362083;
        public static int ez_ai_chat_view_more = 2131362084;
        public static int ez_ai_chat_suggested_text = 2131362081;
        public static int ez_ai_chat_suggested_container = 2131362080;
        public static int ez_ai_suggest_keyword_text = 2131362095;
        public static int ez_ai_action_tag_text = 2131362073;
        public static int ez_ai_action_tag_arrow = 2131362072;
        public static int ez_ai_dropdown_text = 2131362094;
        public static int ez_ai_chat_event_title = 2131362077;
        public static int ez_ai_chat_result_container = 2131362078;
        public static int ez_ai_chat_divider = 2131362076;
        public static int ez_ai_video_list_back = 2131362096;
        public static int ez_ai_video_list_title = 2131362098;
        public static int ez_ai_video_list_container = 2131362097;
        public static int tv_upgrade_action = 2131362480;
    }
    
    public static final class string {
        private string() {
        }
        
        public static int ez_ai_cloud_default_title = 2131820727;
        public static int ez_ai_cloud_default_subtitle = 2131820726;
        public static int ez_ai_cloud_loading = 2131820732;
        public static int ez_ai_cloud_disclaimer = 2131820728;
        public static int ez_ai_cloud_input_hint = 2131820730;
        public static int ez_ai_cloud_no_network = 2131820734;
        public static int ez_ai_cloud_empty_input = 2131820729;
        public static int ez_ai_cloud_view_more_count = 2131820758;
        public static int ez_ai_cloud_relevance_high = 2131820738;
        public static int ez_ai_cloud_relevance_medium = 2131820740;
        public static int ez_ai_cloud_relevance_low = 2131820739;
        public static int ez_ai_cloud_key_events = 2131820731;
        public static int ez_ai_cloud_query_result = 2131820736;
        public static int ez_ai_cloud_total_count = 2131820742;
        public static int ez_ai_cloud_relevance = 2131820737;
        public static int ez_ai_cloud_send_failed = 2131820741;
        public static int ez_ai_cloud_network_error = 2131820733;
        public static int ez_ai_cloud_query_failed = 2131820735;
        public static int ez_ai_cloud_view_all = 2131820757;
        public static int ez_ai_cloud_upgrade_title = 2131820756;
        public static int ez_ai_cloud_upgrade_desc = 2131820744;
        public static int ez_ai_cloud_upgrade_header_ai = 2131820745;
        public static int ez_ai_cloud_upgrade_header_rights = 2131820747;
        public static int ez_ai_cloud_upgrade_header_normal = 2131820746;
        public static int ez_ai_cloud_upgrade_row_ai_search = 2131820751;
        public static int ez_ai_cloud_upgrade_row_ai_search_subtitle = 2131820752;
        public static int ez_ai_cloud_upgrade_row_ai_clip = 2131820748;
        public static int ez_ai_cloud_upgrade_row_ai_clip_subtitle = 2131820749;
        public static int ez_ai_cloud_upgrade_row_ai_recognition = 2131820750;
        public static int ez_ai_cloud_upgrade_row_ai_summary = 2131820753;
        public static int ez_ai_cloud_upgrade_row_content_digest = 2131820754;
        public static int ez_ai_cloud_upgrade_row_normal_rights = 2131820755;
        public static int ez_ai_cloud_upgrade_action = 2131820743;
    }
    
    public static final class drawable {
        private drawable() {
        }
        
        public static int ez_ai_cloud_page_bg = 2131230968;
        public static int ez_ai_cloud_welcome_bg = 2131230978;
        public static int ez_ai_cloud_welcome_logo = 2131230979;
        public static int ez_ai_cloud_user_bubble_bg = 2131230976;
        public static int ez_ai_cloud_assistant_bubble_bg = 2131230959;
        public static int ez_ai_cloud_suggest_star = 2131230971;
        public static int ez_ai_cloud_keyword_bg = 2131230966;
        public static int ez_ai_cloud_subtitle_bg = 2131230970;
        public static int ez_ai_cloud_action_tag_bg = 2131230955;
        public static int ez_ai_cloud_arrow_down = 2131230957;
        public static int ez_ai_cloud_arrow_right = 2131230958;
        public static int ez_ai_cloud_arrow_back = 2131230956;
        public static int ez_ai_cloud_input_bg = 2131230965;
        public static int ez_ai_cloud_btn_send = 2131230960;
        public static int ez_ai_cloud_check_green = 2131230962;
        public static int ez_ai_cloud_check_blue = 2131230961;
        public static int ez_ai_cloud_cross_gray = 2131230964;
        public static int ez_ai_cloud_video_card_bg = 2131230977;
        public static int ez_ai_cloud_play_icon = 2131230969;
        public static int ez_ai_cloud_cover_placeholder = 2131230963;
        public static int ez_ai_cloud_lock_icon = 2131230967;
        public static int ez_ai_cloud_upgrade_bg = 2131230973;
        public static int ez_ai_cloud_upgrade_card_bg = 2131230974;
        public static int ez_ai_cloud_upgrade_icon = 2131230975;
        public static int ez_ai_cloud_upgrade_ai_column_bg = 2131230972;
    }
}
