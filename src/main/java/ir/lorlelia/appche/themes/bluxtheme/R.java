package ir.lorlelia.appche.themes.bluxtheme;

public final class R {
    public static final class attr {
        public static final int sriv_border_color = 0x7f010005;

        public static final int sriv_border_width = 0x7f010004;

        public static final int sriv_left_bottom_corner_radius = 0x7f010002;

        public static final int sriv_oval = 0x7f010006;

        public static final int sriv_left_top_corner_radius = 0x7f010000;

        public static final int sriv_right_top_corner_radius = 0x7f010001;

        public static final int sriv_right_bottom_corner_radius = 0x7f010003;
    }
    public static final class drawable {
        public static final int about_comment_round=0x7f020000;
        public static final int about_image_shadow=0x7f020001;
        public static final int about_item_bottom=0x7f020002;
        public static final int about_item_left=0x7f020003;
        public static final int about_item_right=0x7f020004;
        public static final int about_item_round=0x7f020005;
        public static final int about_item_top=0x7f020006;
        public static final int about_send_round=0x7f020007;
        public static final int act_checkbox=0x7f020008;
        public static final int add=0x7f020009;
        public static final int aparat_logo2=0x7f02000a;
        public static final int blux_item_desc_round=0x7f02000b;
        public static final int blux_item_share_round=0x7f02000c;
        public static final int blux_item_title_round=0x7f02000d;
        public static final int blux_list_item_round=0x7f02000e;
        public static final int blux_menu_icon=0x7f02000f;
        public static final int blux_menu_item_round=0x7f020010;
        public static final int blux_search=0x7f020011;
        public static final int blux_search_box_round=0x7f020012;
        public static final int blux_tag_icon=0x7f020013;
        public static final int call_icon=0x7f020014;
        public static final int circle_about=0x7f020015;
        public static final int color_item_border=0x7f020016;
        public static final int component_item_border=0x7f020017;
        public static final int copyright=0x7f020018;
        public static final int deact_checkbox=0x7f020019;
        public static final int desc_icon=0x7f02001a;
        public static final int dialog_view_round=0x7f02001b;
        public static final int dialog_view_round_green=0x7f02001c;
        public static final int dialog_view_round_red=0x7f02001d;
        public static final int gallery_edit_round_active=0x7f02001e;
        public static final int gallery_edit_round_error=0x7f02001f;
        public static final int ha1=0x7f020020;
        public static final int ha2=0x7f020021;
        public static final int ha3=0x7f020022;
        public static final int ha4=0x7f020023;
        public static final int ha5=0x7f020024;
        public static final int ha6=0x7f020025;
        public static final int hc=0x7f020026;
        public static final int header_shadow=0x7f020027;
        public static final int home_banner_shadow=0x7f020028;
        public static final int ic_launcher=0x7f020029;
        public static final int install_button_round=0x7f02002a;
        public static final int item_bottom_border=0x7f02002b;
        public static final int item_bottom_left_border=0x7f02002c;
        public static final int item_bottom_right_border=0x7f02002d;
        public static final int item_image_border=0x7f02002e;
        public static final int item_left_border=0x7f02002f;
        public static final int item_right_border=0x7f020030;
        public static final int item_top_border=0x7f020031;
        public static final int item_top_left_border=0x7f020032;
        public static final int item_top_right_border=0x7f020033;
        public static final int list_item_bottom_border=0x7f020034;
        public static final int list_item_bottom_left_border=0x7f020035;
        public static final int list_item_bottom_right_border=0x7f020036;
        public static final int list_item_left_border=0x7f020037;
        public static final int list_item_right_border=0x7f020038;
        public static final int list_item_top_border=0x7f020039;
        public static final int list_item_top_left_border=0x7f02003a;
        public static final int list_item_top_right_border=0x7f02003b;
        public static final int list_item_total_border=0x7f02003c;
        public static final int marker_bottom_left=0x7f02003d;
        public static final int marker_bottom_right=0x7f02003e;
        public static final int marker_page=0x7f02003f;
        public static final int marker_top_left=0x7f020040;
        public static final int marker_top_right=0x7f020041;
        public static final int menu_item_bottom_left_corner=0x7f020042;
        public static final int menu_item_bottom_right_corner=0x7f020043;
        public static final int menu_item_bottom_shadow=0x7f020044;
        public static final int menu_item_left_shadow=0x7f020045;
        public static final int menu_item_right_shadow=0x7f020046;
        public static final int menu_item_shadow_bottom=0x7f020047;
        public static final int menu_item_shadow_left=0x7f020048;
        public static final int menu_item_shadow_right=0x7f020049;
        public static final int menu_item_shadow_top=0x7f02004a;
        public static final int menu_item_top_left_corner=0x7f02004b;
        public static final int menu_item_top_right_corner=0x7f02004c;
        public static final int menu_loading=0x7f02004d;
        public static final int pic_item_gradient_card=0x7f02004e;
        public static final int pic_item_gradient_down=0x7f02004f;
        public static final int pic_item_gradient_timer=0x7f020050;
        public static final int pic_item_gradient_up=0x7f020051;
        public static final int purchase_bg=0x7f020052;
        public static final int purchase_bg_color=0x7f020053;
        public static final int purchase_luck=0x7f020054;
        public static final int return_b=0x7f020055;
        public static final int rich_crop_circle=0x7f020056;
        public static final int rich_item_card_share_gray=0x7f020057;
        public static final int rich_item_card_share_white=0x7f020058;
        public static final int rich_item_card_share_white2=0x7f020059;
        public static final int rich_item_delete=0x7f02005a;
        public static final int rich_item_edit=0x7f02005b;
        public static final int rich_item_edit_border_mode=0x7f02005c;
        public static final int rich_item_edit_border_mode2=0x7f02005d;
        public static final int rich_item_edit_corner=0x7f02005e;
        public static final int rich_item_image_border=0x7f02005f;
        public static final int rich_item_image_border_bottom_left=0x7f020060;
        public static final int rich_item_image_border_bottom_right=0x7f020061;
        public static final int rich_item_image_border_top_left=0x7f020062;
        public static final int rich_item_image_border_top_right=0x7f020063;
        public static final int rich_item_show_border=0x7f020064;
        public static final int rich_item_show_border2=0x7f020065;
        public static final int rich_item_video_pause=0x7f020066;
        public static final int rich_item_video_play=0x7f020067;
        public static final int rich_pause_icon_large=0x7f020068;
        public static final int rich_pause_icon_large2=0x7f020069;
        public static final int rich_play_icon_large=0x7f02006a;
        public static final int rich_play_icon_large2=0x7f02006b;
        public static final int rich_search_bottom=0x7f02006c;
        public static final int rich_search_bottom_left=0x7f02006d;
        public static final int rich_search_down_arrow=0x7f02006e;
        public static final int rich_search_down_up=0x7f02006f;
        public static final int rich_search_left=0x7f020070;
        public static final int rich_search_right=0x7f020071;
        public static final int rich_search_right_bottom=0x7f020072;
        public static final int rich_search_top=0x7f020073;
        public static final int rich_search_top_left=0x7f020074;
        public static final int rich_search_top_right=0x7f020075;
        public static final int rich_video_bar_bg=0x7f020076;
        public static final int rich_video_bar_bg_up=0x7f020077;
        public static final int rich_video_full_screen=0x7f020078;
        public static final int rich_video_full_screen_exit=0x7f020079;
        public static final int scrollbar_style=0x7f02007a;
        public static final int seach_border=0x7f02007b;
        public static final int seach_border_bottom=0x7f02007c;
        public static final int seach_border_left=0x7f02007d;
        public static final int seach_border_right=0x7f02007e;
        public static final int seach_border_top=0x7f02007f;
        public static final int search_arrow=0x7f020080;
        public static final int search_bottom_shadow=0x7f020081;
        public static final int shake_animation=0x7f020082;
        public static final int share=0x7f020083;
        public static final int splash_color_type=0x7f020084;
        public static final int splash_effect_type=0x7f020085;
        public static final int splash_image_border=0x7f020086;
        public static final int splash_pic_type=0x7f020087;
        public static final int splash_round_image=0x7f020088;
        public static final int text_edit_round_deactive=0x7f020089;
        public static final int tik=0x7f02008a;
        public static final int video_duration_background=0x7f02008b;
    }
    public static final class anim {
        public static final int rotate_view=0x7f040000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
    }
    public static final class id {
        public static final int view_root=0x7f070000;
    }
    public static final class layout {
        public static final int bluex=0x7f030000;
    }
    public static final class string {
        /**  app name for home screen 
         */
        public static final int app_name=0x7f060000;

        public static final int shared=0x7f060001;
    }
    public static final class styleable {
        /** Attributes that can be used with a SelectableRoundedImageView.
       @see #SelectableRoundedImageView_android_scaleType
       @see #SelectableRoundedImageView_sriv_border_color
       @see #SelectableRoundedImageView_sriv_border_width
       @see #SelectableRoundedImageView_sriv_left_bottom_corner_radius
       @see #SelectableRoundedImageView_sriv_left_top_corner_radius
       @see #SelectableRoundedImageView_sriv_oval
       @see #SelectableRoundedImageView_sriv_right_bottom_corner_radius
       @see #SelectableRoundedImageView_sriv_right_top_corner_radius
     */
        public static final int[] SelectableRoundedImageView = {
                0x0101011d, 0x7f010000, 0x7f010001, 0x7f010002,
                0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#scaleType}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         * @attr name android:scaleType
         */
        public static final int SelectableRoundedImageView_android_scaleType = 0;
        /**
         * <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.bluxtheme.R.attr#sriv_border_color}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_border_color = 6;
        /**
         * <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.bluxtheme.R.attr#sriv_border_width}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_border_width = 5;
        /**
         * <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.bluxtheme.R.attr#sriv_left_bottom_corner_radius}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
        /**
         * <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.bluxtheme.R.attr#sriv_left_top_corner_radius}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;
        /**
         * <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.bluxtheme.R.attr#sriv_oval}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_oval = 7;
        /**
         * <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.bluxtheme.R.attr#sriv_right_bottom_corner_radius}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;
        /**
         * <p>This symbol is the offset where the {@link ir.lorlelia.appche.themes.bluxtheme.R.attr#sriv_right_top_corner_radius}
         * attribute's value can be found in the {@link #SelectableRoundedImageView} array.
         */
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;
    }
}
