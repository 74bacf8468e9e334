/*
 * Names drawable resource ids as static final int constants inside a final class whose private
 * constructor blocks instantiation. Every value shares the 0x7f08 prefix, and the values rise in
 * the same order as the field names, with gaps between many neighbours. As compile-time constants,
 * the values are copied into any class that reads them, so a change here needs those readers
 * rebuilt. The same property lets the fields serve as switch case labels.
 */
package com.bralavan.funpark;

public final class R$drawable {
  /**
   * 0x7f080056 prints as 2131230806 when logged as a decimal int.
   */
  public static final int asr_dialog_shadow = 0x7f080056;

  public static final int back = 0x7f080061;

  public static final int back_white = 0x7f080062;

  /**
   * balloon_bg1 to balloon_bg4 run consecutively from 0x7f080063 to 0x7f080066, and the five
   * colour-named balloon ids continue straight on to 0x7f08006b. Refer to each one by its field,
   * since nothing here fixes those offsets.
   */
  public static final int balloon_bg1 = 0x7f080063;

  public static final int balloon_bg2 = 0x7f080064;

  public static final int balloon_bg3 = 0x7f080065;

  public static final int balloon_bg4 = 0x7f080066;

  public static final int balloon_blue = 0x7f080067;

  public static final int balloon_green = 0x7f080068;

  public static final int balloon_orange = 0x7f080069;

  public static final int balloon_purple = 0x7f08006a;

  public static final int balloon_red = 0x7f08006b;

  public static final int bg_black7_radius8 = 0x7f08006c;

  public static final int bg_black8_redius8_cc = 0x7f08006d;

  public static final int bg_blue_redius18 = 0x7f08006e;

  public static final int bg_btnbuynor = 0x7f08006f;

  public static final int bg_rececode = 0x7f080070;

  public static final int bg_white7_radius6 = 0x7f080071;

  public static final int bg_white_radius20 = 0x7f080072;

  public static final int bg_white_radius6 = 0x7f080073;

  /**
   * bg_white_radius6 (0x7f080073) and bg_white_raidus6 (0x7f080074) are two separate ids whose
   * names differ only in the order of two letters. Choosing one by a near-match of the name gives
   * a different id.
   */
  public static final int bg_white_raidus6 = 0x7f080074;

  /**
   * The btn_ entries skip from 0x7f080076 to 0x7f08007b after btn_back, and from 0x7f080087 to
   * 0x7f08008c after btn_previous. Their values cannot be counted up from btn_again.
   */
  public static final int btn_again = 0x7f080075;

  public static final int btn_back = 0x7f080076;

  public static final int btn_close = 0x7f08007b;

  public static final int btn_cutover = 0x7f08007c;

  public static final int btn_delete = 0x7f08007d;

  public static final int btn_follow = 0x7f08007e;

  public static final int btn_gback = 0x7f08007f;

  public static final int btn_gohome = 0x7f080080;

  public static final int btn_homepage = 0x7f080081;

  public static final int btn_left = 0x7f080082;

  public static final int btn_next = 0x7f080083;

  public static final int btn_pause = 0x7f080084;

  public static final int btn_play = 0x7f080085;

  public static final int btn_play_audio = 0x7f080086;

  public static final int btn_previous = 0x7f080087;

  public static final int btn_radionor = 0x7f08008c;

  public static final int btn_radiopre = 0x7f08008d;

  public static final int btn_review = 0x7f08008e;

  public static final int btn_right = 0x7f08008f;

  public static final int btn_start = 0x7f080090;

  public static final int btn_switch_music = 0x7f080091;

  /**
   * The six btnbg_ ids are consecutive, 0x7f080092 through 0x7f080097, in name order.
   */
  public static final int btnbg_alipay = 0x7f080092;

  public static final int btnbg_buy = 0x7f080093;

  public static final int btnbg_look = 0x7f080094;

  public static final int btnbg_renewal = 0x7f080095;

  public static final int btnbg_service = 0x7f080096;

  public static final int btnbg_wcpay = 0x7f080097;

  public static final int cat_grid_bg = 0x7f080098;

  public static final int cat_grid_bg_checked = 0x7f080099;

  public static final int dialog_loading = 0x7f08009f;

  /**
   * This dj id (0x7f0800a0) is not the same number as the view id of the same name in the id class
   * (0x7f0900f7), so the two cannot stand in for each other.
   */
  public static final int dj = 0x7f0800a0;

  public static final int down_tooth = 0x7f0800a1;

  public static final int drawguess_full_rounded_box = 0x7f0800a2;

  public static final int drawguess_ic_speaker = 0x7f0800a3;

  public static final int drawguess_mic_anime = 0x7f0800a4;

  public static final int drawguess_mic_shadow = 0x7f0800a5;

  /**
   * The six drum_ ids run from 0x7f0800a6 to 0x7f0800ab in name order, which puts drum_luoda right
   * after drum_luo.
   */
  public static final int drum_bo = 0x7f0800a6;

  public static final int drum_lida = 0x7f0800a7;

  public static final int drum_lixiao = 0x7f0800a8;

  public static final int drum_lizhong = 0x7f0800a9;

  public static final int drum_luo = 0x7f0800aa;

  public static final int drum_luoda = 0x7f0800ab;

  public static final int drummer_bg = 0x7f0800ac;

  public static final int grid_smlgold = 0x7f0800ad;

  public static final int grid_smlred = 0x7f0800ae;

  public static final int grid_smlwhite = 0x7f0800af;

  public static final int home_bg_1 = 0x7f0800b0;

  public static final int ic_balloon = 0x7f0800b1;

  public static final int ic_enjoy = 0x7f0800b3;

  public static final int ic_equalsign = 0x7f0800b4;

  public static final int ic_home = 0x7f0800b5;

  public static final int ic_konwledge = 0x7f0800b7;

  public static final int ic_launcher_background = 0x7f0800b8;

  public static final int ic_launcher_foreground = 0x7f0800b9;

  public static final int ic_more = 0x7f0800bd;

  public static final int ic_notvip = 0x7f0800c2;

  public static final int ic_picture_learn_text_bg = 0x7f0800c3;

  public static final int ic_picture_tab_bg = 0x7f0800c4;

  public static final int ic_plus = 0x7f0800c5;

  public static final int ic_rank = 0x7f0800c6;

  public static final int ic_select = 0x7f0800c7;

  public static final int ic_time = 0x7f0800c8;

  public static final int ic_total = 0x7f0800c9;

  public static final int icon_copper = 0x7f0800ca;

  public static final int icon_gold = 0x7f0800cb;

  public static final int icon_silver = 0x7f0800cc;

  public static final int img_bg = 0x7f0800cd;

  public static final int img_end = 0x7f0800ce;

  public static final int img_gift = 0x7f0800cf;

  public static final int img_paradise = 0x7f0800d0;

  public static final int img_right = 0x7f0800d1;

  public static final int img_success = 0x7f0800d2;

  public static final int img_vipbg = 0x7f0800d3;

  public static final int img_wrong = 0x7f0800d4;

  /**
   * jiazigu and the seven kit_ entries occupy 0x7f0800d5 to 0x7f0800dc without a gap.
   */
  public static final int jiazigu = 0x7f0800d5;

  public static final int kit_jiacaidagu = 0x7f0800d6;

  public static final int kit_jiezou = 0x7f0800d7;

  public static final int kit_left = 0x7f0800d8;

  public static final int kit_luodi = 0x7f0800d9;

  public static final int kit_right = 0x7f0800da;

  public static final int kit_shang = 0x7f0800db;

  public static final int kit_xiaojun = 0x7f0800dc;

  /**
   * lab_prefere sits at 0x7f0800df, between lab_gold (0x7f0800de) and lab_silver (0x7f0800e0),
   * because the list is in name order. As a result the three metal-named lab_ ids are not
   * consecutive, while the icon_ ones at 0x7f0800ca to 0x7f0800cc are.
   */
  public static final int lab_copper = 0x7f0800dd;

  public static final int lab_gold = 0x7f0800de;

  public static final int lab_prefere = 0x7f0800df;

  public static final int lab_silver = 0x7f0800e0;

  public static final int lab_vip = 0x7f0800e1;

  public static final int launcher_background = 0x7f0800e2;

  public static final int loading = 0x7f0800e3;

  public static final int loading_bg = 0x7f0800e4;

  public static final int logo = 0x7f0800e5;

  public static final int logo_btn_bg = 0x7f0800e6;

  public static final int logo_round = 0x7f0800e7;

  public static final int logout_border = 0x7f0800e8;

  public static final int member_btn_bg = 0x7f0800fb;

  public static final int member_confirm_bg = 0x7f0800fc;

  public static final int member_header_bg = 0x7f0800fd;

  public static final int member_skill_bg_notvip = 0x7f0800fe;

  public static final int member_skill_bg_vip = 0x7f0800ff;

  /**
   * The twelve nors_ ids (0x7f08010b to 0x7f080116) and the twelve pres_ ids (0x7f08012c to
   * 0x7f080137) use the same twelve suffixes in the same order. Each pres_ value is therefore its
   * nors_ partner plus 0x21: nors_bgreen 0x7f08010b plus 0x21 gives pres_bgreen 0x7f08012c. A
   * drawable added between them in name order would shift that offset.
   */
  public static final int nors_bgreen = 0x7f08010b;

  public static final int nors_blue = 0x7f08010c;

  public static final int nors_darkblue = 0x7f08010d;

  public static final int nors_ggreen = 0x7f08010e;

  public static final int nors_green = 0x7f08010f;

  public static final int nors_magenta = 0x7f080110;

  public static final int nors_orange = 0x7f080111;

  public static final int nors_pink = 0x7f080112;

  public static final int nors_purple = 0x7f080113;

  public static final int nors_red = 0x7f080114;

  public static final int nors_skyblue = 0x7f080115;

  public static final int nors_yellow = 0x7f080116;

  /**
   * The five piano_ ids are consecutive from 0x7f080123 to 0x7f080127, and the values then
   * continue without a gap through the picture_ and pres_ entries up to 0x7f080137.
   */
  public static final int piano_bg = 0x7f080123;

  public static final int piano_black_key = 0x7f080124;

  public static final int piano_key = 0x7f080125;

  public static final int piano_key_click = 0x7f080126;

  public static final int piano_music_popup_bg = 0x7f080127;

  public static final int picture_bg_1 = 0x7f080128;

  public static final int picture_bg_2 = 0x7f080129;

  public static final int picture_btn_next = 0x7f08012a;

  public static final int picture_img_pop = 0x7f08012b;

  public static final int pres_bgreen = 0x7f08012c;

  public static final int pres_blue = 0x7f08012d;

  public static final int pres_darkblue = 0x7f08012e;

  public static final int pres_ggreen = 0x7f08012f;

  public static final int pres_green = 0x7f080130;

  public static final int pres_magenta = 0x7f080131;

  public static final int pres_orange = 0x7f080132;

  public static final int pres_pink = 0x7f080133;

  public static final int pres_purple = 0x7f080134;

  public static final int pres_red = 0x7f080135;

  public static final int pres_skyblue = 0x7f080136;

  public static final int pres_yellow = 0x7f080137;

  /**
   * qc_asr, qc_static and qc_tts are consecutive at 0x7f080138 to 0x7f08013a, followed directly by
   * the three rank_ ids.
   */
  public static final int qc_asr = 0x7f080138;

  public static final int qc_static = 0x7f080139;

  public static final int qc_tts = 0x7f08013a;

  public static final int rank_bg = 0x7f08013b;

  public static final int rank_btn_back = 0x7f08013c;

  public static final int rank_white_shape = 0x7f08013d;

  /**
   * rnor_ and rpre_ repeat the nors_/pres_ pattern with three suffixes each, at a fixed distance
   * of 3: rnor_green 0x7f08013e pairs with rpre_green 0x7f080141.
   */
  public static final int rnor_green = 0x7f08013e;

  public static final int rnor_orange = 0x7f08013f;

  public static final int rnor_rednor = 0x7f080140;

  public static final int rpre_green = 0x7f080141;

  public static final int rpre_orange = 0x7f080142;

  public static final int rpre_rednor = 0x7f080143;

  public static final int signout_border = 0x7f080144;

  public static final int skill_footer_mask = 0x7f080145;

  /**
   * After transparent_bg (0x7f08014a) the values jump to 0x7f08015d and 0x7f08015e. zhongguodagu
   * ends the class at 0x7f080163, the largest value here.
   */
  public static final int transparent_bg = 0x7f08014a;

  public static final int type_item_bg = 0x7f08015d;

  public static final int up_tooth = 0x7f08015e;

  public static final int zhongguodagu = 0x7f080163;

  /**
   * The constructor is private and empty so the class cannot be instantiated; every member is
   * static.
   */
  private R$drawable() {
  }
}
