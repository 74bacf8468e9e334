/*
 * Maps color names to int resource ids as compile-time constants. The only constructor is private,
 * so callers read the static fields and never create an instance. The Java compiler copies such
 * constants into every class that reads them, so changing a value here means recompiling those
 * classes too.
 */
package com.bralavan.funpark;

public final class R$color {
  /**
   * 0x7f050021 prints as 2131034145 when the id is logged as a plain decimal int.
   */
  public static final int black = 0x7f050021;

  public static final int black_overlay = 0x7f050022;

  /**
   * The fields are ordered by name and their values rise with them, but the values skip numbers:
   * black_overlay is 0x7f050022 and this field is 0x7f05005a. No id can therefore be worked out
   * from its neighbour.
   */
  public static final int drawguess_color_black = 0x7f05005a;

  public static final int drawguess_color_blue = 0x7f05005b;

  public static final int drawguess_color_green = 0x7f05005c;

  public static final int drawguess_color_orange = 0x7f05005d;

  public static final int drawguess_color_red = 0x7f05005e;

  public static final int drawguess_color_yellow = 0x7f05005f;

  public static final int green = 0x7f050064;

  public static final int grey = 0x7f050065;

  public static final int light_blue_600 = 0x7f050068;

  public static final int light_blue_900 = 0x7f050069;

  public static final int light_blue_A200 = 0x7f05006a;

  public static final int light_blue_A400 = 0x7f05006b;

  public static final int member_name_not_vip = 0x7f050212;

  public static final int member_name_vip = 0x7f050213;

  public static final int member_original_price_not_vip = 0x7f050214;

  public static final int member_original_price_vip = 0x7f050215;

  public static final int member_price_not_vip = 0x7f050216;

  public static final int pay_skill_name = 0x7f05024d;

  public static final int pay_type_name = 0x7f05024e;

  public static final int piano_green = 0x7f05024f;

  public static final int purple_200 = 0x7f050259;

  public static final int purple_500 = 0x7f05025a;

  public static final int purple_700 = 0x7f05025b;

  public static final int rankBgColor = 0x7f05025d;

  public static final int teal_200 = 0x7f05026a;

  public static final int teal_700 = 0x7f05026b;

  public static final int textBlue = 0x7f05026f;

  public static final int white = 0x7f05027a;

  public static final int wordJong_card_error = 0x7f05027b;

  public static final int wordJong_card_normal = 0x7f05027c;

  public static final int wordJong_card_right = 0x7f05027d;

  public static final int wordJong_tab1 = 0x7f05027e;

  public static final int wordJong_tab2 = 0x7f05027f;

  public static final int wordJong_tab3 = 0x7f050280;

  private R$color() {
  }
}
