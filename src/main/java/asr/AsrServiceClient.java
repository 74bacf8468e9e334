/*
 * Sends a client's recognition settings and later state changes to a remote service through
 * CommandClient. findBinder locates the remote binder through BinderManager. Each send method
 * packs a Bundle with short keys and hands it to postCall with a numeric command: 0 for the full
 * configuration, 1 for a key alone, 2 for enable and 4 for background service.
 */
package asr;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import app.remote.CommandClient;
import app.remote.RemoteBinder;

import binder.BinderManager;

public class AsrServiceClient extends CommandClient {

    public static AsrServiceClient instance;

    public AsrServiceClient(Context context) {
        super(context);
    }

    /**
     * Only the first caller's context is used to build the instance; later calls return the same
     * object whatever context they pass.
     */
    public static AsrServiceClient getInstance(Context context) {
        if (instance == null) {
            synchronized (AsrServiceClient.class) {
                if (instance == null) {
                    instance = new AsrServiceClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * 查找 service
     */
    @Override
    public IBinder findBinder(Context context) {
        return (IBinder) BinderManager.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getBinder("com.alibaba.ailabs.genie.assistant.asr");
    }

    public static String getAsrPackage() {
        return "com.alibaba.ailabs.genie.assistant.asr";
    }

    /**
     * Wraps the binder in a bundle through RemoteBinder.createBundle, then adds every setting
     * except processKey. The method returns true no matter what postCall does.
     */
    public boolean sendConfig(AsrClientInfo asrClientInfo, IBinder binder) {
        Bundle bundle = RemoteBinder.createBundle(null,null,binder);
        bundle.putBoolean("su", asrClientInfo.isShowUI());
        bundle.putBoolean("e", asrClientInfo.isEnable());
        bundle.putBoolean("bs", asrClientInfo.isBackgroundService());
        bundle.putBoolean("wt", asrClientInfo.isWindowType());
        bundle.putInt("rm", asrClientInfo.getResultMode());
        bundle.putInt("sm", asrClientInfo.getServerMode());
        bundle.putString("p", asrClientInfo.getPkg());
        bundle.putString("pn", asrClientInfo.getPackageName());
        bundle.putString("cn", asrClientInfo.getClassName());
        postCall(0, bundle);
        return true;
    }


    /**
     * Command 4 carries only the key and the flag, and unlike sendConfig it attaches no binder.
     */
    public boolean sendBackgroundService(String key, boolean backgroundService) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putBoolean("bs", backgroundService);
        postCall(4, bundle);
        return true;
    }

    public boolean sendEnable(String key, boolean enable) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        bundle.putBoolean("e", enable);
        postCall(2, bundle);
        return true;
    }

    public boolean sendKey(String key) {
        Bundle bundle = new Bundle();
        bundle.putString("k", key);
        postCall(1, bundle);
        return true;
    }
}
