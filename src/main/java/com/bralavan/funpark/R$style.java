/*
 * Holds five style resource ids in name order, where uppercase-initial names such as Loading sort
 * before lowercase ones.
 */
package com.bralavan.funpark;

public final class R$style {
  public static final int Loading = 0x7f0f0111;

  public static final int Theme_FunPark = 0x7f0f024a;

  public static final int Theme_Splash = 0x7f0f0294;

  public static final int asr_dialog_animations = 0x7f0f0459;

  public static final int dialog_tips_full_screen = 0x7f0f045e;

  private R$style() {
  }
}
