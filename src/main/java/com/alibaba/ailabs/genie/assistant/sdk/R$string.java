/*
 * Holds a generated integer resource identifier for the app name string.
 */
package com.alibaba.ailabs.genie.assistant.sdk;

@SuppressWarnings("all")
public final class R$string {

    public static final int app_name = 2131623964;

    private R$string() {

    }
}
