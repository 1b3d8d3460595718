package com.akexorcist.screenshotdetection;

public final class R {
    public static final class attr {
        public static final int font = 2130903170;
        public static final int fontProviderAuthority = 2130903172;
        public static final int fontProviderCerts = 2130903173;
        public static final int fontProviderFetchStrategy = 2130903174;
        public static final int fontProviderFetchTimeout = 2130903175;
        public static final int fontProviderPackage = 2130903176;
        public static final int fontProviderQuery = 2130903177;
        public static final int fontStyle = 2130903178;
        public static final int fontWeight = 2130903180;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }
    public static final class color {
        public static final int notification_action_color_filter = 2131034204;
        public static final int notification_icon_bg_color = 2131034205;
        public static final int notification_material_background_media_default_color = 2131034206;
        public static final int primary_text_default_material_dark = 2131034212;
        public static final int ripple_material_light = 2131034223;
        public static final int secondary_text_default_material_dark = 2131034224;
        public static final int secondary_text_default_material_light = 2131034225;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099727;
        public static final int compat_button_inset_vertical_material = 2131099728;
        public static final int compat_button_padding_horizontal_material = 2131099729;
        public static final int compat_button_padding_vertical_material = 2131099730;
        public static final int compat_control_corner_material = 2131099731;
        public static final int notification_action_icon_size = 2131099746;
        public static final int notification_action_text_size = 2131099747;
        public static final int notification_big_circle_margin = 2131099748;
        public static final int notification_content_margin_start = 2131099749;
        public static final int notification_large_icon_height = 2131099750;
        public static final int notification_large_icon_width = 2131099751;
        public static final int notification_main_column_padding_top = 2131099752;
        public static final int notification_media_narrow_margin = 2131099753;
        public static final int notification_right_icon_size = 2131099754;
        public static final int notification_right_side_padding_top = 2131099755;
        public static final int notification_small_icon_background_padding = 2131099756;
        public static final int notification_small_icon_size_as_large = 2131099757;
        public static final int notification_subtext_size = 2131099758;
        public static final int notification_top_pad = 2131099759;
        public static final int notification_top_pad_large_text = 2131099760;
    }
    public static final class drawable {
        public static final int notification_action_background = 2131165340;
        public static final int notification_bg = 2131165341;
        public static final int notification_bg_low = 2131165342;
        public static final int notification_bg_low_normal = 2131165343;
        public static final int notification_bg_low_pressed = 2131165344;
        public static final int notification_bg_normal = 2131165345;
        public static final int notification_bg_normal_pressed = 2131165346;
        public static final int notification_icon_background = 2131165347;
        public static final int notification_template_icon_bg = 2131165348;
        public static final int notification_template_icon_low_bg = 2131165349;
        public static final int notification_tile_bg = 2131165350;
        public static final int notify_panel_notification_icon_bg = 2131165351;
    }
    public static final class id {
        public static final int action0 = 2131230760;
        public static final int action_container = 2131230768;
        public static final int action_divider = 2131230770;
        public static final int action_image = 2131230771;
        public static final int action_text = 2131230777;
        public static final int actions = 2131230778;
        public static final int async = 2131230788;
        public static final int blocking = 2131230807;
        public static final int cancel_action = 2131230818;
        public static final int chronometer = 2131230830;
        public static final int end_padder = 2131230864;
        public static final int forever = 2131230889;
        public static final int icon = 2131230897;
        public static final int icon_group = 2131230898;
        public static final int info = 2131230903;
        public static final int italic = 2131230904;
        public static final int line1 = 2131230932;
        public static final int line3 = 2131230933;
        public static final int media_actions = 2131230937;
        public static final int normal = 2131230947;
        public static final int notification_background = 2131230948;
        public static final int notification_main_column = 2131230949;
        public static final int notification_main_column_container = 2131230950;
        public static final int right_icon = 2131230980;
        public static final int right_side = 2131230981;
        public static final int status_bar_latest_event_content = 2131231017;
        public static final int text = 2131231030;
        public static final int text2 = 2131231031;
        public static final int time = 2131231034;
        public static final int title = 2131231035;
    }
    public static final class integer {
        public static final int cancel_button_image_alpha = 2131296258;
        public static final int status_bar_notification_info_maxnum = 2131296261;
    }
    public static final class layout {
        public static final int notification_action = 2131427382;
        public static final int notification_action_tombstone = 2131427383;
        public static final int notification_media_action = 2131427384;
        public static final int notification_media_cancel_action = 2131427385;
        public static final int notification_template_big_media = 2131427386;
        public static final int notification_template_big_media_custom = 2131427387;
        public static final int notification_template_big_media_narrow = 2131427388;
        public static final int notification_template_big_media_narrow_custom = 2131427389;
        public static final int notification_template_custom_big = 2131427390;
        public static final int notification_template_icon_group = 2131427391;
        public static final int notification_template_lines_media = 2131427392;
        public static final int notification_template_media = 2131427393;
        public static final int notification_template_media_custom = 2131427394;
        public static final int notification_template_part_chronometer = 2131427395;
        public static final int notification_template_part_time = 2131427396;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624097;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689710;
        public static final int TextAppearance_Compat_Notification_Info = 2131689711;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689712;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689713;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689714;
        public static final int TextAppearance_Compat_Notification_Media = 2131689715;
        public static final int TextAppearance_Compat_Notification_Time = 2131689716;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689717;
        public static final int TextAppearance_Compat_Notification_Title = 2131689718;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689719;
        public static final int Widget_Compat_NotificationActionContainer = 2131689829;
        public static final int Widget_Compat_NotificationActionText = 2131689830;
    }
    public static final class styleable {
        public static final int[] FontFamily = { 2130903172, 2130903173, 2130903174, 2130903175, 2130903176, 2130903177 };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130903170, 2130903178, 2130903179, 2130903180, 2130903323 };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
    }
}
