/*
 * Holds two animation resource ids as int constants in a class that is never instantiated.
 */
package com.bralavan.funpark;

public final class R$anim {
  public static final int scale_in = 0x7f010025;

  public static final int scale_out = 0x7f010026;

  private R$anim() {
  }
}
