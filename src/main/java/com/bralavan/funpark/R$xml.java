/*
 * Holds two xml resource ids as int constants in a class that is never instantiated.
 */
package com.bralavan.funpark;

public final class R$xml {
  public static final int file_paths = 0x7f110000;

  public static final int network_security_config = 0x7f110001;

  private R$xml() {
  }
}
