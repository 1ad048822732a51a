package com.talvetor.filters;

public final class R {

	public static final class layout {
		public static final int notification_action = 0x7f03005a;
		public static final int notification_action_tombstone = 0x7f03005b;
		public static final int notification_media_action = 0x7f03005c;
		public static final int notification_media_cancel_action = 0x7f03005d;
		public static final int notification_template_big_media = 0x7f03005e;
		public static final int notification_template_big_media_custom = 0x7f03005f;
		public static final int notification_template_big_media_narrow = 0x7f030060;
		public static final int notification_template_big_media_narrow_custom = 0x7f030061;
		public static final int notification_template_custom_big = 0x7f030062;
		public static final int notification_template_icon_group = 0x7f030063;
		public static final int notification_template_lines_media = 0x7f030064;
		public static final int notification_template_media = 0x7f030065;
		public static final int notification_template_media_custom = 0x7f030066;
		public static final int notification_template_part_chronometer = 0x7f030067;
		public static final int notification_template_part_time = 0x7f030068;
	}

	public static final class drawable {
		public static final int lookup_amatorka = 0x7f0200be;
		
		public static final int toaster_soft_light = 0x7f0200fe;
		public static final int toaster_metal = 0x7f0200fc;
		public static final int toaster_curves = 0x7f0200fb;
		public static final int toaster_color_shift = 0x7f0200fa;
		public static final int toaster_overlay_map_warm = 0x7f0200fd;
		public static final int sutro_curves = 0x7f0200f7;
		public static final int sutro_edge_burn = 0x7f0200f8;
		public static final int sutro_metal = 0x7f0200f9;
		public static final int soft_light = 0x7f0200f4;
		public static final int brannan_blowout = 0x7f02005a;
		public static final int brannan_contrast = 0x7f02005b;
		public static final int brannan_luma = 0x7f02005c;
		public static final int brannan_process = 0x7f02005d;
		public static final int brannan_screen = 0x7f02005e;
		public static final int earlybird_blowout = 0x7f020096;
		public static final int earlybird_curves = 0x7f020097;
		public static final int earlybird_map = 0x7f020098;
		public static final int earlybird_overlay_map = 0x7f020099;
		public static final int sierra_vignette = 0x7f0200f3;
		public static final int sierra_map = 0x7f0200f2;
		public static final int nashville_map = 0x7f0200d5;
		public static final int walden_map = 0x7f020109;
		public static final int lomo_map = 0x7f0200bd;
		public static final int edge_burn = 0x7f02009a;
		public static final int hefe_map = 0x7f0200a7;
		public static final int hefe_metal = 0x7f0200a8;
		public static final int hefe_soft_light = 0x7f0200a9;
		public static final int nmap = 0x7f0200d8;
		public static final int xpro_map = 0x7f02010a;
		public static final int hefe_gradient_map = 0x7f0200a6;
		public static final int kelvin_map = 0x7f0200b7;
		public static final int inkwell_map = 0x7f0200b5;
		public static final int overlay_map = 0x7f0200e4;
		public static final int blackboard = 0x7f020058;
		public static final int valencia_map = 0x7f020105;
		public static final int valencia_gradient_map = 0x7f020104;
		public static final int nblowout = 0x7f0200d7;
		public static final int vignette_map = 0x7f020106;
		public static final int hudson_map = 0x7f0200ab;
		public static final int hudson_background = 0x7f0200aa;
		public static final int amaro_map = 0x7f020053;
		public static final int rise_map = 0x7f0200e9;
		public static final int notification_action_background = 0x7f0200d9;
		public static final int notification_bg = 0x7f0200da;
		public static final int notification_bg_low = 0x7f0200db;
		public static final int notification_bg_low_normal = 0x7f0200dc;
		public static final int notification_bg_low_pressed = 0x7f0200dd;
		public static final int notification_bg_normal = 0x7f0200de;
		public static final int notification_bg_normal_pressed = 0x7f0200df;
		public static final int notification_icon_background = 0x7f0200e0;
		public static final int notification_template_icon_bg = 0x7f02010c;
		public static final int notification_template_icon_low_bg = 0x7f02010d;
		public static final int notification_tile_bg = 0x7f0200e1;
		public static final int notify_panel_notification_icon_bg = 0x7f0200e2;
	}

	public static final class style {
		public static final int TextAppearance_Compat_Notification = 0x7f0a0091;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f0a0092;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f0a0095;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0a0098;
		public static final int Widget_Compat_NotificationActionText = 0x7f0a009a;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f0a0094;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f0a0097;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0a0093;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0a0096;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f0a0099;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0a0131;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0a0132;
	}

	public static final class string {
		public static final int status_bar_notification_info_overflow = 0x7f080049;
	}

	public static final class id {
		public static final int action_divider = 0x7f0f0116;
		public static final int action_image = 0x7f0f0110;
		public static final int time = 0x7f0f00df;
		public static final int title = 0x7f0f0015;
		public static final int text = 0x7f0f0011;
		public static final int info = 0x7f0f011b;
		public static final int action0 = 0x7f0f0112;
		public static final int cancel_action = 0x7f0f0113;
		public static final int status_bar_latest_event_content = 0x7f0f0114;
		public static final int normal = 0x7f0f0024;
		public static final int italic = 0x7f0f004d;
		public static final int forever = 0x7f0f004c;
		public static final int async = 0x7f0f004a;
		public static final int blocking = 0x7f0f004b;
		public static final int chronometer = 0x7f0f011a;
		public static final int right_icon = 0x7f0f011d;
		public static final int right_side = 0x7f0f0119;
		public static final int icon = 0x7f0f007a;
		public static final int media_actions = 0x7f0f0115;
		public static final int action_text = 0x7f0f0111;
		public static final int line1 = 0x7f0f0008;
		public static final int line3 = 0x7f0f0009;
		public static final int text2 = 0x7f0f0012;
		public static final int notification_main_column_container = 0x7f0f0117;
		public static final int notification_main_column = 0x7f0f0118;
		public static final int action_container = 0x7f0f010f;
		public static final int actions = 0x7f0f011e;
		public static final int notification_background = 0x7f0f011c;
		public static final int end_padder = 0x7f0f0120;
		public static final int icon_group = 0x7f0f011f;
	}

	public static final class dimen {
		public static final int notification_main_column_padding_top = 0x7f09001e;
		public static final int notification_large_icon_height = 0x7f0900ce;
		public static final int notification_subtext_size = 0x7f0900d3;
		public static final int notification_small_icon_background_padding = 0x7f0900d1;
		public static final int notification_right_icon_size = 0x7f0900d0;
		public static final int notification_big_circle_margin = 0x7f0900cd;
		public static final int notification_content_margin_start = 0x7f09001d;
		public static final int notification_right_side_padding_top = 0x7f09001b;
		public static final int notification_top_pad_large_text = 0x7f0900d5;
		public static final int notification_large_icon_width = 0x7f0900cf;
		public static final int notification_action_text_size = 0x7f0900cc;
		public static final int notification_top_pad = 0x7f0900d4;
		public static final int compat_button_inset_vertical_material = 0x7f09006f;
		public static final int notification_action_icon_size = 0x7f0900cb;
		public static final int compat_button_padding_horizontal_material = 0x7f090070;
		public static final int compat_button_inset_horizontal_material = 0x7f09006e;
		public static final int notification_small_icon_size_as_large = 0x7f0900d2;
		public static final int compat_button_padding_vertical_material = 0x7f090071;
		public static final int notification_media_narrow_margin = 0x7f09001f;
		public static final int compat_control_corner_material = 0x7f090072;
	}

	public static final class color {
		public static final int notification_material_background_media_default_color = 0x7f0d0068;
		public static final int secondary_text_default_material_light = 0x7f0d0078;
		public static final int primary_text_default_material_dark = 0x7f0d006e;
		public static final int notification_icon_bg_color = 0x7f0d0067;
		public static final int notification_action_color_filter = 0x7f0d0000;
		public static final int secondary_text_default_material_dark = 0x7f0d0077;
		public static final int ripple_material_light = 0x7f0d0076;
	}

	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f0b0000;
	}

	public static final class integer {
		public static final int status_bar_notification_info_maxnum = 0x7f0c0011;
		public static final int cancel_button_image_alpha = 0x7f0c0005;
	}

	public static final class raw {
		public static final int crossprocess = 0x7f070001;
		public static final int inkblue = 0x7f070002;
		public static final int london = 0x7f070003;
		public static final int lonely = 0x7f070004;
		public static final int moment = 0x7f070005;
		public static final int one_love = 0x7f070007;
		public static final int peacockfeathers = 0x7f070008;
		public static final int pink_thick = 0x7f070009;
		public static final int pink_thin = 0x7f07000a;
		public static final int purple_green = 0x7f07000b;
		public static final int toes_in_the_ocean = 0x7f07000c;
		public static final int vintage = 0x7f07000d;
		public static final int yellow_red = 0x7f07000e;
		public static final int aqua = 0x7f070000;
		public static final int oldphoto = 0x7f070006;
	}

	public static final class styleable {
		public static final int FontFamilyFont_fontStyle = 0x00000000;
		public static final int[] FontFamilyFont = { 0x7f010113, 0x7f010114,
				0x7f010115 };
		public static final int FontFamilyFont_font = 1;
		public static final int FontFamily_fontProviderCerts = 3;
		public static final int FontFamily_fontProviderFetchStrategy = 4;
		public static final int FontFamily_fontProviderFetchTimeout = 5;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int FontFamily_fontProviderPackage = 1;
		public static final int FontFamily_fontProviderQuery = 2;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int[] FontFamily = { 0x7f01010d, 0x7f01010e,
				0x7f01010f, 0x7f010110, 0x7f010111, 0x7f010112 };
	}

	public static final class attr {
		public static final int fontStyle = 0x7f010113;
		public static final int font = 0x7f010114;
		public static final int fontWeight = 0x7f010115;
		public static final int fontProviderAuthority = 0x7f01010d;
		public static final int fontProviderCerts = 0x7f010110;
		public static final int fontProviderFetchStrategy = 0x7f010111;
		public static final int fontProviderFetchTimeout = 0x7f010112;
		public static final int fontProviderPackage = 0x7f01010e;
		public static final int fontProviderQuery = 0x7f01010f;
	}

}
