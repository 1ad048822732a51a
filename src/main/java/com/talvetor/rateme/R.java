package com.talvetor.rateme;

public final class R {
    public static final class attr {
        public static final int font=2130772244;
        public static final int fontProviderAuthority=2130772237;
        public static final int fontProviderCerts=2130772240;
        public static final int fontProviderFetchStrategy=2130772241;
        public static final int fontProviderFetchTimeout=2130772242;
        public static final int fontProviderPackage=2130772238;
        public static final int fontProviderQuery=2130772239;
        public static final int fontStyle=2130772243;
        public static final int fontWeight=2130772245;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs=2131427328;
    }

    public static final class color {
        public static final int notification_action_color_filter=2131558400;
        public static final int notification_icon_bg_color=2131558503;
        public static final int notification_material_background_media_default_color=2131558504;
        public static final int primary_text_default_material_dark=2131558510;
        public static final int ripple_material_light=2131558518;
        public static final int secondary_text_default_material_dark=2131558519;
        public static final int secondary_text_default_material_light=2131558520;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=2131296282;
        public static final int activity_vertical_margin=2131296345;
        public static final int compat_button_inset_horizontal_material=2131296366;
        public static final int compat_button_inset_vertical_material=2131296367;
        public static final int compat_button_padding_horizontal_material=2131296368;
        public static final int compat_button_padding_vertical_material=2131296369;
        public static final int compat_control_corner_material=2131296370;
        public static final int notification_action_icon_size=2131296459;
        public static final int notification_action_text_size=2131296460;
        public static final int notification_big_circle_margin=2131296461;
        public static final int notification_content_margin_start=2131296285;
        public static final int notification_large_icon_height=2131296462;
        public static final int notification_large_icon_width=2131296463;
        public static final int notification_main_column_padding_top=2131296286;
        public static final int notification_media_narrow_margin=2131296287;
        public static final int notification_right_icon_size=2131296464;
        public static final int notification_right_side_padding_top=2131296283;
        public static final int notification_small_icon_background_padding=2131296465;
        public static final int notification_small_icon_size_as_large=2131296466;
        public static final int notification_subtext_size=2131296467;
        public static final int notification_top_pad=2131296468;
        public static final int notification_top_pad_large_text=2131296469;
    }

    public static final class drawable {
        public static final int ic_launcher=2130837679;
        public static final int notification_action_background=2130837721;
        public static final int notification_bg=2130837722;
        public static final int notification_bg_low=2130837723;
        public static final int notification_bg_low_normal=2130837724;
        public static final int notification_bg_low_pressed=2130837725;
        public static final int notification_bg_normal=2130837726;
        public static final int notification_bg_normal_pressed=2130837727;
        public static final int notification_icon_background=2130837728;
        public static final int notification_template_icon_bg=2130837772;
        public static final int notification_template_icon_low_bg=2130837773;
        public static final int notification_tile_bg=2130837729;
        public static final int notify_panel_notification_icon_bg=2130837730;
    }

    public static final class id {
        public static final int action0=2131689746;
        public static final int action_container=2131689743;
        public static final int action_divider=2131689750;
        public static final int action_image=2131689744;
        public static final int action_text=2131689745;
        public static final int actions=2131689758;
        public static final int async=2131689546;
        public static final int blocking=2131689547;
        public static final int cancel_action=2131689747;
        public static final int chronometer=2131689754;
        public static final int end_padder=2131689760;
        public static final int forever=2131689548;
        public static final int icon=2131689594;
        public static final int icon_group=2131689759;
        public static final int info=2131689755;
        public static final int italic=2131689549;
        public static final int line1=2131689480;
        public static final int line3=2131689481;
        public static final int media_actions=2131689749;
        public static final int normal=2131689508;
        public static final int notification_background=2131689756;
        public static final int notification_main_column=2131689752;
        public static final int notification_main_column_container=2131689751;
        public static final int right_icon=2131689757;
        public static final int right_side=2131689753;
        public static final int status_bar_latest_event_content=2131689748;
        public static final int text=2131689489;
        public static final int text2=2131689490;
        public static final int time=2131689695;
        public static final int title=2131689493;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha=2131492869;
        public static final int status_bar_notification_info_maxnum=2131492881;
    }

    public static final class layout {
        public static final int notification_action=2130903130;
        public static final int notification_action_tombstone=2130903131;
        public static final int notification_media_action=2130903132;
        public static final int notification_media_cancel_action=2130903133;
        public static final int notification_template_big_media=2130903134;
        public static final int notification_template_big_media_custom=2130903135;
        public static final int notification_template_big_media_narrow=2130903136;
        public static final int notification_template_big_media_narrow_custom=2130903137;
        public static final int notification_template_custom_big=2130903138;
        public static final int notification_template_icon_group=2130903139;
        public static final int notification_template_lines_media=2130903140;
        public static final int notification_template_media=2130903141;
        public static final int notification_template_media_custom=2130903142;
        public static final int notification_template_part_chronometer=2130903143;
        public static final int notification_template_part_time=2130903144;
    }

    public static final class string {
        public static final int rate_me_later=2131230804;
        public static final int rate_me_message=2131230805;
        public static final int rate_me_no=2131230806;
        public static final int rate_me_ok=2131230807;
        public static final int rate_me_title=2131230808;
        public static final int status_bar_notification_info_overflow=2131230793;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification=2131361937;
        public static final int TextAppearance_Compat_Notification_Info=2131361938;
        public static final int TextAppearance_Compat_Notification_Info_Media=2131361939;
        public static final int TextAppearance_Compat_Notification_Line2=2131362097;
        public static final int TextAppearance_Compat_Notification_Line2_Media=2131362098;
        public static final int TextAppearance_Compat_Notification_Media=2131361940;
        public static final int TextAppearance_Compat_Notification_Time=2131361941;
        public static final int TextAppearance_Compat_Notification_Time_Media=2131361942;
        public static final int TextAppearance_Compat_Notification_Title=2131361943;
        public static final int TextAppearance_Compat_Notification_Title_Media=2131361944;
        public static final int Widget_Compat_NotificationActionContainer=2131361945;
        public static final int Widget_Compat_NotificationActionText=2131361946;
    }

    public static final class styleable {
        public static final int[] FontFamily=new int[]{2130772237,2130772238,2130772239,2130772240,2130772241,2130772242};
        public static final int[] FontFamilyFont=new int[]{2130772243,2130772244,2130772245};
        public static final int FontFamilyFont_font=1;
        public static final int FontFamilyFont_fontStyle=0;
        public static final int FontFamilyFont_fontWeight=2;
        public static final int FontFamily_fontProviderAuthority=0;
        public static final int FontFamily_fontProviderCerts=3;
        public static final int FontFamily_fontProviderFetchStrategy=4;
        public static final int FontFamily_fontProviderFetchTimeout=5;
        public static final int FontFamily_fontProviderPackage=1;
        public static final int FontFamily_fontProviderQuery=2;
    }
}
