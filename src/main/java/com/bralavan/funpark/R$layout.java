/*
 * Lists layout resource ids as int constants, all with the 0x7f0b prefix and rising in name order.
 * The class is final with a private constructor, and like any constant its values are inlined into
 * callers at compile time.
 */
package com.bralavan.funpark;

public final class R$layout {
  /**
   * The activity_ ids run without a gap from 0x7f0b001c to 0x7f0b003e, 35 entries in all.
   */
  public static final int activity_ballon_home = 0x7f0b001c;

  public static final int activity_beautiful_note_game = 0x7f0b001d;

  public static final int activity_beautiful_note_home = 0x7f0b001e;

  public static final int activity_catlink_game = 0x7f0b001f;

  public static final int activity_catlink_home = 0x7f0b0020;

  public static final int activity_crocodile_home = 0x7f0b0021;

  public static final int activity_drummer_dj = 0x7f0b0022;

  public static final int activity_drummer_drum = 0x7f0b0023;

  public static final int activity_drummer_home = 0x7f0b0024;

  public static final int activity_drummer_kit = 0x7f0b0025;

  public static final int activity_home = 0x7f0b0026;

  public static final int activity_home_skill = 0x7f0b0027;

  public static final int activity_login = 0x7f0b0028;

  public static final int activity_market_game = 0x7f0b0029;

  public static final int activity_market_home = 0x7f0b002a;

  public static final int activity_market_purchase_list = 0x7f0b002b;

  public static final int activity_market_result = 0x7f0b002c;

  public static final int activity_member_account = 0x7f0b002d;

  public static final int activity_member_center = 0x7f0b002e;

  public static final int activity_member_pay = 0x7f0b002f;

  public static final int activity_piano_home = 0x7f0b0030;

  public static final int activity_piano_knowledge = 0x7f0b0031;

  public static final int activity_piano_knowledge_detail = 0x7f0b0032;

  public static final int activity_piano_music = 0x7f0b0033;

  public static final int activity_picture_detail = 0x7f0b0034;

  public static final int activity_picture_home = 0x7f0b0035;

  public static final int activity_picture_list = 0x7f0b0036;

  public static final int activity_picture_result = 0x7f0b0037;

  public static final int activity_rank = 0x7f0b0038;

  public static final int activity_splash = 0x7f0b0039;

  public static final int activity_web_view = 0x7f0b003a;

  public static final int activity_word_jong_compose = 0x7f0b003b;

  public static final int activity_word_jong_home = 0x7f0b003c;

  public static final int activity_word_jong_link = 0x7f0b003d;

  public static final int activity_word_jong_split = 0x7f0b003e;

  /**
   * cat_grid_item starts again at 0x7f0b0041, skipping 0x7f0b003f and 0x7f0b0040.
   */
  public static final int cat_grid_item = 0x7f0b0041;

  public static final int catlink_tab_item = 0x7f0b0042;

  public static final int dialog_asrball = 0x7f0b0053;

  /**
   * This dialog_loading (0x7f0b0054) differs from the drawable of the same name (0x7f08009f), so
   * this layout id and that drawable id are not interchangeable even though the names match.
   */
  public static final int dialog_loading = 0x7f0b0054;

  public static final int dj_item = 0x7f0b0055;

  /**
   * hamster_home_activity and listen_home_activity lack the activity_ prefix. Name order therefore
   * places them among the h and l entries, at 0x7f0b0056 and 0x7f0b0058, instead of with the other
   * activities.
   */
  public static final int hamster_home_activity = 0x7f0b0056;

  public static final int home_type_item = 0x7f0b0057;

  public static final int listen_home_activity = 0x7f0b0058;

  /**
   * picture_item jumps to 0x7f0b0098 after listen_home_activity at 0x7f0b0058, and type_item
   * closes the class at 0x7f0b00b6.
   */
  public static final int picture_item = 0x7f0b0098;

  public static final int rank_item = 0x7f0b0099;

  public static final int skill_item = 0x7f0b009d;

  public static final int tab_item = 0x7f0b009f;

  public static final int type_item = 0x7f0b00b6;

  private R$layout() {
  }
}
