/*
 * Adds to KernelListener a buffer callback that receives a byte array and a length, and redeclares
 * its init-status and error callbacks.
 */
package com.quavador.speex;

import com.quavador.AIError;

import kernel.KernelListener;

public interface SpeexKernelListener extends KernelListener {

    @Override
    public void onInit(int status);

    @Override
    public void onError(AIError error);

    /**
     * 耳返的数据回调
     */
    public void onResultBufferReceived(byte[] buffer, int bufferlen);
}
