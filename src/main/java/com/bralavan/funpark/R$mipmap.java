/*
 * Holds two mipmap resource ids as int constants, with a private constructor that blocks
 * instances.
 */
package com.bralavan.funpark;

public final class R$mipmap {
  public static final int ic_launcher = 0x7f0c0000;

  public static final int ic_launcher_round = 0x7f0c0001;

  private R$mipmap() {
  }
}
