package com.google.android.gms.appindexing;

public final class R {
  public static final class attr {
    public static final int buttonSize = 0x7f040047;
    public static final int circleCrop = 0x7f040055;
    public static final int colorScheme = 0x7f040067;
    public static final int imageAspectRatio = 0x7f0400c6;
    public static final int imageAspectRatioAdjust = 0x7f0400c7;
    public static final int scopeUris = 0x7f0401a6;
  }
  public static final class color {
    public static final int common_action_bar_splitter = 0x7f06005c;
    public static final int common_google_signin_btn_text_dark = 0x7f06005d;
    public static final int common_google_signin_btn_text_dark_default = 0x7f06005e;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f06005f;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f060060;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f060061;
    public static final int common_google_signin_btn_text_light = 0x7f060062;
    public static final int common_google_signin_btn_text_light_default = 0x7f060063;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f060064;
    public static final int common_google_signin_btn_text_light_focused = 0x7f060065;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f060066;
    public static final int common_plus_signin_btn_text_dark = 0x7f060067;
    public static final int common_plus_signin_btn_text_dark_default = 0x7f060068;
    public static final int common_plus_signin_btn_text_dark_disabled = 0x7f060069;
    public static final int common_plus_signin_btn_text_dark_focused = 0x7f06006a;
    public static final int common_plus_signin_btn_text_dark_pressed = 0x7f06006b;
    public static final int common_plus_signin_btn_text_light = 0x7f06006c;
    public static final int common_plus_signin_btn_text_light_default = 0x7f06006d;
    public static final int common_plus_signin_btn_text_light_disabled = 0x7f06006e;
    public static final int common_plus_signin_btn_text_light_focused = 0x7f06006f;
    public static final int common_plus_signin_btn_text_light_pressed = 0x7f060070;
  }
  public static final class drawable {
    public static final int common_full_open_on_phone = 0x7f0800c1;
    public static final int common_google_signin_btn_icon_dark = 0x7f0800c2;
    public static final int common_google_signin_btn_icon_dark_disabled = 0x7f0800c3;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f0800c4;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f0800c5;
    public static final int common_google_signin_btn_icon_dark_pressed = 0x7f0800c6;
    public static final int common_google_signin_btn_icon_light = 0x7f0800c7;
    public static final int common_google_signin_btn_icon_light_disabled = 0x7f0800c8;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f0800c9;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f0800ca;
    public static final int common_google_signin_btn_icon_light_pressed = 0x7f0800cb;
    public static final int common_google_signin_btn_text_dark = 0x7f0800cc;
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f0800cd;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f0800ce;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f0800cf;
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f0800d0;
    public static final int common_google_signin_btn_text_light = 0x7f0800d1;
    public static final int common_google_signin_btn_text_light_disabled = 0x7f0800d2;
    public static final int common_google_signin_btn_text_light_focused = 0x7f0800d3;
    public static final int common_google_signin_btn_text_light_normal = 0x7f0800d4;
    public static final int common_google_signin_btn_text_light_pressed = 0x7f0800d5;
    public static final int common_ic_googleplayservices = 0x7f0800d6;
    public static final int common_plus_signin_btn_icon_dark = 0x7f0800d7;
    public static final int common_plus_signin_btn_icon_dark_disabled = 0x7f0800d8;
    public static final int common_plus_signin_btn_icon_dark_focused = 0x7f0800d9;
    public static final int common_plus_signin_btn_icon_dark_normal = 0x7f0800da;
    public static final int common_plus_signin_btn_icon_dark_pressed = 0x7f0800db;
    public static final int common_plus_signin_btn_icon_light = 0x7f0800dc;
    public static final int common_plus_signin_btn_icon_light_disabled = 0x7f0800dd;
    public static final int common_plus_signin_btn_icon_light_focused = 0x7f0800de;
    public static final int common_plus_signin_btn_icon_light_normal = 0x7f0800df;
    public static final int common_plus_signin_btn_icon_light_pressed = 0x7f0800e0;
    public static final int common_plus_signin_btn_text_dark = 0x7f0800e1;
    public static final int common_plus_signin_btn_text_dark_disabled = 0x7f0800e2;
    public static final int common_plus_signin_btn_text_dark_focused = 0x7f0800e3;
    public static final int common_plus_signin_btn_text_dark_normal = 0x7f0800e4;
    public static final int common_plus_signin_btn_text_dark_pressed = 0x7f0800e5;
    public static final int common_plus_signin_btn_text_light = 0x7f0800e6;
    public static final int common_plus_signin_btn_text_light_disabled = 0x7f0800e7;
    public static final int common_plus_signin_btn_text_light_focused = 0x7f0800e8;
    public static final int common_plus_signin_btn_text_light_normal = 0x7f0800e9;
    public static final int common_plus_signin_btn_text_light_pressed = 0x7f0800ea;
  }
  public static final class id {
    public static final int adjust_height = 0x7f0900fe;
    public static final int adjust_width = 0x7f0900ff;
    public static final int auto = 0x7f090114;
    public static final int dark = 0x7f090221;
    public static final int icon_only = 0x7f0902eb;
    public static final int light = 0x7f0903c6;
    public static final int none = 0x7f0904cc;
    public static final int normal = 0x7f0904cd;
    public static final int standard = 0x7f090610;
    public static final int wide = 0x7f090878;
    public static final int wrap_content = 0x7f0908a1;
  }
  public static final class integer {
    public static final int google_play_services_version = 0x7f0a0007;
  }
  public static final class string {
    public static final int auth_google_play_services_client_facebook_display_name = 0x7f0d002b;
    public static final int auth_google_play_services_client_google_display_name = 0x7f0d002c;
    public static final int common_google_play_services_api_unavailable_text = 0x7f0d0030;
    public static final int common_google_play_services_enable_button = 0x7f0d0031;
    public static final int common_google_play_services_enable_text = 0x7f0d0032;
    public static final int common_google_play_services_enable_title = 0x7f0d0033;
    public static final int common_google_play_services_install_button = 0x7f0d0034;
    public static final int common_google_play_services_install_text_phone = 0x7f0d0035;
    public static final int common_google_play_services_install_text_tablet = 0x7f0d0036;
    public static final int common_google_play_services_install_title = 0x7f0d0037;
    public static final int common_google_play_services_invalid_account_text = 0x7f0d0038;
    public static final int common_google_play_services_invalid_account_title = 0x7f0d0039;
    public static final int common_google_play_services_network_error_text = 0x7f0d003a;
    public static final int common_google_play_services_network_error_title = 0x7f0d003b;
    public static final int common_google_play_services_notification_ticker = 0x7f0d003c;
    public static final int common_google_play_services_restricted_profile_text = 0x7f0d003d;
    public static final int common_google_play_services_restricted_profile_title = 0x7f0d003e;
    public static final int common_google_play_services_sign_in_failed_text = 0x7f0d003f;
    public static final int common_google_play_services_sign_in_failed_title = 0x7f0d0040;
    public static final int common_google_play_services_unknown_issue = 0x7f0d0041;
    public static final int common_google_play_services_unsupported_text = 0x7f0d0042;
    public static final int common_google_play_services_unsupported_title = 0x7f0d0043;
    public static final int common_google_play_services_update_button = 0x7f0d0044;
    public static final int common_google_play_services_update_text = 0x7f0d0045;
    public static final int common_google_play_services_update_title = 0x7f0d0046;
    public static final int common_google_play_services_updating_text = 0x7f0d0047;
    public static final int common_google_play_services_updating_title = 0x7f0d0048;
    public static final int common_google_play_services_wear_update_text = 0x7f0d0049;
    public static final int common_open_on_phone = 0x7f0d004a;
    public static final int common_signin_button_text = 0x7f0d004b;
    public static final int common_signin_button_text_long = 0x7f0d004c;
  }
  public static final class styleable {
    /**
     * <p>This symbol is the offset where the {@link com.google.android.gms.appindexing.R.attr#circleCrop}
     * attribute's value can be found in the {@link #LoadingImageView} array.
     */
    public static final int LoadingImageView_circleCrop = 0;
    /**
     * <p>This symbol is the offset where the {@link com.google.android.gms.appindexing.R.attr#imageAspectRatio}
     * attribute's value can be found in the {@link #LoadingImageView} array.
     */
    public static final int LoadingImageView_imageAspectRatio = 1;
    /**
     * <p>This symbol is the offset where the {@link com.google.android.gms.appindexing.R.attr#imageAspectRatioAdjust}
     * attribute's value can be found in the {@link #LoadingImageView} array.
     */
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    /**
     * <p>This symbol is the offset where the {@link com.google.android.gms.appindexing.R.attr#buttonSize}
     * attribute's value can be found in the {@link #SignInButton} array.
     */
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
    /**
     * Attributes that can be used with a LoadingImageView.
     */
    public static final int[] LoadingImageView = {
      0x7f040055, 0x7f0400c6, 0x7f0400c7
    };
    public static final int[] SignInButton = {
      0x7f040047, 0x7f040067, 0x7f0401a6
    };
  }
}
