/*
 * Holds two string resource ids as int constants in a non-instantiable class.
 */
package com.bralavan.funpark;

public final class R$string {
  public static final int app_name = 0x7f0e001c;

  public static final int dialogUserName = 0x7f0e0027;

  private R$string() {
  }
}
