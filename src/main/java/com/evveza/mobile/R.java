package com.evveza.mobile;

public final class R {
  private R() {}

  public static final class color {
    public static int app_background = 2131099677;

    public static int ic_launcher_background = 2131099766;

    public static int splash_background = 2131100609;

    private color() {}
  }

  public static final class drawable {
    public static int ic_launcher_foreground = 2131230895;

    public static int ic_notification = 2131230904;

    public static int launch_background = 2131230909;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131230971;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131230972;

    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131230973;

    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131230974;

    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131230975;

    public static int rn_edit_text_material = 2131230995;

    public static int src_assets_logo = 2131230997;

    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 2131361863;

    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_round = 2131623937;

    private mipmap() {}
  }

  public static final class plurals {
    public static int scanner_added = 2131689473;

    public static int scanner_products = 2131689474;

    public static int scanner_units = 2131689475;

    private plurals() {}
  }

  public static final class raw {
    public static int keep = 2131755008;

    public static int node_modules_reactnativevectoricons_materialdesignicons_fonts_materialdesignicons = 2131755009;

    private raw() {}
  }

  public static final class string {
    public static int app_name = 2131820573;

    public static int app_not_foreground = 2131820574;

    public static int files_busy = 2131820660;

    public static int files_not_text = 2131820661;

    public static int files_read_failed = 2131820662;

    public static int files_too_large = 2131820663;

    public static int files_unavailable = 2131820664;

    public static int ocr_busy = 2131820798;

    public static int ocr_camera_busy = 2131820799;

    public static int ocr_camera_failed = 2131820800;

    public static int ocr_no_camera = 2131820801;

    public static int ocr_no_image = 2131820802;

    public static int ocr_photo_failed = 2131820803;

    public static int ocr_picker_unavailable = 2131820804;

    public static int react_native_dev_server_ip = 2131820820;

    public static int scanner_added_a11y = 2131820829;

    public static int scanner_adding = 2131820830;

    public static int scanner_already = 2131820831;

    public static int scanner_batch = 2131820832;

    public static int scanner_busy = 2131820833;

    public static int scanner_camera_preview = 2131820834;

    public static int scanner_cancel = 2131820835;

    public static int scanner_cant_tell = 2131820836;

    public static int scanner_cart_empty = 2131820837;

    public static int scanner_close = 2131820838;

    public static int scanner_close_a11y = 2131820839;

    public static int scanner_discard = 2131820840;

    public static int scanner_discard_message = 2131820841;

    public static int scanner_discard_title = 2131820842;

    public static int scanner_done = 2131820843;

    public static int scanner_done_a11y = 2131820844;

    public static int scanner_focusing = 2131820845;

    public static int scanner_found = 2131820846;

    public static int scanner_found_a11y = 2131820847;

    public static int scanner_hint = 2131820848;

    public static int scanner_keep = 2131820849;

    public static int scanner_none = 2131820850;

    public static int scanner_one_less = 2131820851;

    public static int scanner_one_more = 2131820852;

    public static int scanner_open_failed = 2131820853;

    public static int scanner_photo = 2131820854;

    public static int scanner_photo_a11y = 2131820855;

    public static int scanner_product = 2131820856;

    public static int scanner_quantity_a11y = 2131820857;

    public static int scanner_reading = 2131820858;

    public static int scanner_reading_text = 2131820859;

    public static int scanner_remove = 2131820860;

    public static int scanner_set = 2131820861;

    public static int scanner_too_dark = 2131820862;

    public static int scanner_torch = 2131820863;

    public static int scanner_torch_on = 2131820864;

    public static int scanner_which = 2131820865;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131886093;

    public static int Theme_App_Scanner = 2131886694;

    public static int Theme_App_Starting = 2131886695;

    private style() {}
  }

  public static final class xml {
    public static int barcode_paths = 2132017152;

    public static int data_extraction_rules = 2132017153;

    private xml() {}
  }
}
