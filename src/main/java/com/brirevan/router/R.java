package com.brirevan.router;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alpha = 2130968638;
    public static final int coordinatorLayoutStyle = 2130968784;
    public static final int font = 2130968849;
    public static final int fontProviderAuthority = 2130968851;
    public static final int fontProviderCerts = 2130968852;
    public static final int fontProviderFetchStrategy = 2130968853;
    public static final int fontProviderFetchTimeout = 2130968854;
    public static final int fontProviderPackage = 2130968855;
    public static final int fontProviderQuery = 2130968856;
    public static final int fontStyle = 2130968857;
    public static final int fontWeight = 2130968858;
    public static final int keylines = 2130968904;
    public static final int layout_anchor = 2130968909;
    public static final int layout_anchorGravity = 2130968910;
    public static final int layout_behavior = 2130968911;
    public static final int layout_dodgeInsetEdges = 2130968955;
    public static final int layout_insetEdge = 2130968964;
    public static final int layout_keyline = 2130968965;
    public static final int statusBarBackground = 2130969210;

    private attr() {}
  }
  public static final class color {
    public static final int notification_action_color_filter = 2131100278;
    public static final int notification_icon_bg_color = 2131100279;
    public static final int notification_material_background_media_default_color = 2131100280;
    public static final int primary_text_default_material_dark = 2131100289;
    public static final int ripple_material_light = 2131100312;
    public static final int secondary_text_default_material_dark = 2131100313;
    public static final int secondary_text_default_material_light = 2131100314;

    private color() {}
  }
  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 2131165321;
    public static final int compat_button_inset_vertical_material = 2131165322;
    public static final int compat_button_padding_horizontal_material = 2131165323;
    public static final int compat_button_padding_vertical_material = 2131165324;
    public static final int compat_control_corner_material = 2131165325;
    public static final int notification_action_icon_size = 2131165881;
    public static final int notification_action_text_size = 2131165882;
    public static final int notification_big_circle_margin = 2131165883;
    public static final int notification_content_margin_start = 2131165884;
    public static final int notification_large_icon_height = 2131165885;
    public static final int notification_large_icon_width = 2131165886;
    public static final int notification_main_column_padding_top = 2131165887;
    public static final int notification_media_narrow_margin = 2131165888;
    public static final int notification_right_icon_size = 2131165889;
    public static final int notification_right_side_padding_top = 2131165890;
    public static final int notification_small_icon_background_padding = 2131165891;
    public static final int notification_small_icon_size_as_large = 2131165892;
    public static final int notification_subtext_size = 2131165893;
    public static final int notification_top_pad = 2131165895;
    public static final int notification_top_pad_large_text = 2131165896;

    private dimen() {}
  }
  public static final class drawable {
    public static final int notification_action_background = 2131231647;
    public static final int notification_bg = 2131231648;
    public static final int notification_bg_low = 2131231649;
    public static final int notification_bg_low_normal = 2131231650;
    public static final int notification_bg_low_pressed = 2131231651;
    public static final int notification_bg_normal = 2131231652;
    public static final int notification_bg_normal_pressed = 2131231653;
    public static final int notification_icon_background = 2131231654;
    public static final int notification_template_icon_bg = 2131231655;
    public static final int notification_template_icon_low_bg = 2131231656;
    public static final int notification_tile_bg = 2131231657;
    public static final int notify_panel_notification_icon_bg = 2131231658;

    private drawable() {}
  }
  public static final class id {
    public static final int action0 = 2131296269;
    public static final int action_container = 2131296277;
    public static final int action_divider = 2131296279;
    public static final int action_image = 2131296280;
    public static final int action_text = 2131296286;
    public static final int actions = 2131296287;
    public static final int async = 2131296324;
    public static final int blocking = 2131296346;
    public static final int bottom = 2131296347;
    public static final int cancel_action = 2131296386;
    public static final int chronometer = 2131296477;
    public static final int end = 2131296596;
    public static final int end_padder = 2131296597;
    public static final int forever = 2131296657;
    public static final int icon = 2131296705;
    public static final int icon_group = 2131296706;
    public static final int info = 2131296715;
    public static final int italic = 2131296725;
    public static final int left = 2131296959;
    public static final int line1 = 2131296968;
    public static final int line3 = 2131296969;
    public static final int media_actions = 2131297105;
    public static final int none = 2131297126;
    public static final int normal = 2131297127;
    public static final int notification_background = 2131297128;
    public static final int notification_main_column = 2131297129;
    public static final int notification_main_column_container = 2131297130;
    public static final int right = 2131297182;
    public static final int right_icon = 2131297185;
    public static final int right_side = 2131297189;
    public static final int start = 2131297369;
    public static final int status_bar_latest_event_content = 2131297370;
    public static final int tag_transition_group = 2131297388;
    public static final int text = 2131297390;
    public static final int text2 = 2131297391;
    public static final int time = 2131297401;
    public static final int title = 2131297403;
    public static final int top = 2131297410;

    private id() {}
  }
  public static final class integer {
    public static final int cancel_button_image_alpha = 2131361796;
    public static final int status_bar_notification_info_maxnum = 2131361810;

    private integer() {}
  }
  public static final class layout {
    public static final int notification_action = 2131427764;
    public static final int notification_action_tombstone = 2131427765;
    public static final int notification_media_action = 2131427766;
    public static final int notification_media_cancel_action = 2131427767;
    public static final int notification_template_big_media = 2131427768;
    public static final int notification_template_big_media_custom = 2131427769;
    public static final int notification_template_big_media_narrow = 2131427770;
    public static final int notification_template_big_media_narrow_custom = 2131427771;
    public static final int notification_template_custom_big = 2131427772;
    public static final int notification_template_icon_group = 2131427773;
    public static final int notification_template_lines_media = 2131427774;
    public static final int notification_template_media = 2131427775;
    public static final int notification_template_media_custom = 2131427776;
    public static final int notification_template_part_chronometer = 2131427777;
    public static final int notification_template_part_time = 2131427778;

    private layout() {}
  }
  public static final class string {
    public static final int status_bar_notification_info_overflow = 2131559277;

    private string() {}
  }
  public static final class style {
    public static final int TextAppearance_Compat_Notification = 2131624215;
    public static final int TextAppearance_Compat_Notification_Info = 2131624216;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2131624217;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131624218;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624219;
    public static final int TextAppearance_Compat_Notification_Media = 2131624220;
    public static final int TextAppearance_Compat_Notification_Time = 2131624221;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2131624222;
    public static final int TextAppearance_Compat_Notification_Title = 2131624223;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2131624224;
    public static final int Widget_Compat_NotificationActionContainer = 2131624345;
    public static final int Widget_Compat_NotificationActionText = 2131624346;
    public static final int Widget_Support_CoordinatorLayout = 2131624358;

    private style() {}
  }
  public static final class styleable {
    public static final int[] ColorStateListItem = {
      16843173, 16843551, 2130968638
    };
    public static final int ColorStateListItem_android_color = 0;
    public static final int ColorStateListItem_android_alpha = 1;
    public static final int ColorStateListItem_alpha = 2;
    public static final int[] CoordinatorLayout = {
      2130968904, 2130969210
    };
    public static final int CoordinatorLayout_keylines = 0;
    public static final int CoordinatorLayout_statusBarBackground = 1;
    public static final int[] CoordinatorLayout_Layout = {
      16842931, 2130968909, 2130968910, 2130968911,
      2130968955, 2130968964, 2130968965
    };
    public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static final int CoordinatorLayout_Layout_layout_anchor = 1;
    public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static final int CoordinatorLayout_Layout_layout_behavior = 3;
    public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static final int CoordinatorLayout_Layout_layout_keyline = 6;
    public static final int[] FontFamily = {
      2130968851, 2130968852, 2130968853, 2130968854,
      2130968855, 2130968856
    };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int[] FontFamilyFont = {
      16844082, 16844083, 16844095, 2130968849,
      2130968857, 2130968858
    };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_font = 3;
    public static final int FontFamilyFont_fontStyle = 4;
    public static final int FontFamilyFont_fontWeight = 5;

    private styleable() {}
  }
}
