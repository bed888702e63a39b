package com.cyreno.transactive.global;

public final class R {
  private R() {}

  public static final class bool {
    private bool() {}

    public static int portrait_only = 0x7f050003;
  }

  public static final class color {
    private color() {}

    public static int primary_dark = 0x7f060248;
  }

  public static final class drawable {
    private drawable() {}

    public static int app_assets_images_accountdetailsbackground_background = 0x7f080055;
    public static int app_assets_images_accountsicon_accounts = 0x7f080056;
    public static int app_assets_images_adkdevice_adktwocolours = 0x7f080057;
    public static int app_assets_images_adklogo_adklogo = 0x7f080058;
    public static int app_assets_images_anzlogonew_anzlogo = 0x7f080059;
    public static int app_assets_images_approvals_apea_bitmap = 0x7f08005a;
    public static int app_assets_images_approvals_aunz_australia = 0x7f08005b;
    public static int app_assets_images_approvals_trade_group5 = 0x7f08005c;
    public static int app_assets_images_arrowbacknav_arrowback = 0x7f08005d;
    public static int app_assets_images_background_background = 0x7f08005e;
    public static int app_assets_images_backgroundtablet_background = 0x7f08005f;
    public static int app_assets_images_backgroundtablet_background_landscape = 0x7f080060;
    public static int app_assets_images_chevronarrowleft_chevron_left = 0x7f080061;
    public static int app_assets_images_faceid_faceid = 0x7f080062;
    public static int app_assets_images_favouriteicons_accounts = 0x7f080063;
    public static int app_assets_images_favouriteicons_reorder = 0x7f080064;
    public static int app_assets_images_favouriteicons_reorder_grey = 0x7f080065;
    public static int app_assets_images_flags_aed_aed = 0x7f080066;
    public static int app_assets_images_flags_aud_aud = 0x7f080067;
    public static int app_assets_images_flags_cad_cad = 0x7f080068;
    public static int app_assets_images_flags_chf_chf = 0x7f080069;
    public static int app_assets_images_flags_cnh_cnh = 0x7f08006a;
    public static int app_assets_images_flags_cny_cny = 0x7f08006b;
    public static int app_assets_images_flags_dkk_dkk = 0x7f08006c;
    public static int app_assets_images_flags_eur_eur = 0x7f08006d;
    public static int app_assets_images_flags_fjd_fjd = 0x7f08006e;
    public static int app_assets_images_flags_gbp_gbp = 0x7f08006f;
    public static int app_assets_images_flags_hkd_hkd = 0x7f080070;
    public static int app_assets_images_flags_idr_idr = 0x7f080071;
    public static int app_assets_images_flags_inr_inr = 0x7f080072;
    public static int app_assets_images_flags_jpy_jpy = 0x7f080073;
    public static int app_assets_images_flags_khr_khr = 0x7f080074;
    public static int app_assets_images_flags_lak_lak = 0x7f080075;
    public static int app_assets_images_flags_myr_myr = 0x7f080076;
    public static int app_assets_images_flags_nok_nok = 0x7f080077;
    public static int app_assets_images_flags_nzd_nzd = 0x7f080078;
    public static int app_assets_images_flags_pgk_pgk = 0x7f080079;
    public static int app_assets_images_flags_php_php = 0x7f08007a;
    public static int app_assets_images_flags_sbd_sbd = 0x7f08007b;
    public static int app_assets_images_flags_sek_sek = 0x7f08007c;
    public static int app_assets_images_flags_sgd_sgd = 0x7f08007d;
    public static int app_assets_images_flags_thb_thb = 0x7f08007e;
    public static int app_assets_images_flags_twd_twd = 0x7f08007f;
    public static int app_assets_images_flags_usd_usd = 0x7f080080;
    public static int app_assets_images_flags_vnd_vnd = 0x7f080081;
    public static int app_assets_images_flags_vuv_vuv = 0x7f080082;
    public static int app_assets_images_flags_zar_zar = 0x7f080083;
    public static int app_assets_images_lockicon_lockicon = 0x7f080084;
    public static int app_assets_images_loginbiometric_biometric = 0x7f080085;
    public static int app_assets_images_navaccounts_accounts = 0x7f080086;
    public static int app_assets_images_navapprovals_approvals = 0x7f080087;
    public static int app_assets_images_navfeedback_feedback = 0x7f080088;
    public static int app_assets_images_navhistory_history = 0x7f080089;
    public static int app_assets_images_navlogout_logout = 0x7f08008a;
    public static int app_assets_images_navrates_rates = 0x7f08008b;
    public static int app_assets_images_navsettings_settings = 0x7f08008c;
    public static int app_assets_images_navtermdeposits_termdeposits = 0x7f08008d;
    public static int app_assets_images_oskohorizontal_oskohorizontal = 0x7f08008e;
    public static int app_assets_images_passwordkey_key = 0x7f08008f;
    public static int app_assets_images_resizeindicator_resizeindicator = 0x7f080090;
    public static int app_assets_images_securitybackarrow_backarrow = 0x7f080091;
    public static int app_assets_images_securitycheck_switch = 0x7f080092;
    public static int app_assets_images_securitysign_securitysign = 0x7f080093;
    public static int app_assets_images_tokendevice_twocolours = 0x7f080094;
    public static int app_assets_images_tradearrow_tradearrow = 0x7f080095;
    public static int background = 0x7f080099;
    public static int background_tab = 0x7f08009a;
    public static int node_modules_reactnativedatepicker_date_icon = 0x7f0800e7;
    public static int node_modules_reactnativeelementdropdown_src_assets_close = 0x7f0800e8;
    public static int node_modules_reactnativeelementdropdown_src_assets_down = 0x7f0800e9;
    public static int node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon = 0x7f0800ea;
    public static int node_modules_reactnavigation_elements_src_assets_backicon = 0x7f0800eb;
    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 0x7f0800ec;
    public static int rn_edit_text_material = 0x7f0800fe;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 0x7f0a0034;
  }

  public static final class layout {
    private layout() {}

    public static int launch_screen = 0x7f0c0030;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0d0000;
  }

  public static final class string {
    private string() {}

    public static int ENV = 0x7f0f0000;
    public static int app_name = 0x7f0f001f;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f10000a;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 0x7f120001;
  }
}
