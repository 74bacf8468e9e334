/*
 * Adapts the platform SpeechRecognizer to the AsrClient interface. init reads the secure setting
 * "voice_recognition_service" to find the default recognition service, lists the installed
 * RecognitionService implementations, and creates the recognizer: the default one if its package
 * is installed, otherwise another installed service. The recognizer and its intent are static, so
 * every instance shares them. Each RecognitionListener callback is passed on unchanged to
 * listener. startListening does nothing until init has set ready on this instance.
 */
package app.voice;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class SystemAsrClient implements RecognitionListener, AsrClient {
    public static SpeechRecognizer recognizer;
    public static Intent recognitionIntent;
    public RecognitionCallback listener;
    /**
     * Set only by a full init on this instance; startListening checks it before touching the
     * static recognizer.
     */
    public boolean ready;

    @Override
    public void startListening() {
        if (!ready) {
            return;
        }
        recognizer.startListening(recognitionIntent);
    }

    public boolean init(Context context) {
        final String voiceService = "voice_recognition_service";
        String setting = Settings.Secure.getString(context.getContentResolver(), voiceService);
        Log.d("SystemAsrClientService", voiceService+" : "+setting);
        if (TextUtils.isEmpty(setting)) {
            return false;
        }
        // The setting holds a "package/class" string; unflattenFromString returns null when it has
        // no slash.
        ComponentName serviceComponent = ComponentName.unflattenFromString(setting);
        if (serviceComponent == null) {
            Log.d("SystemAsrClientService", voiceService+" component == null");
            return false;
        }
        Log.d("SystemAsrClientService", "serviceComponent : "+serviceComponent.toShortString());
        boolean installed = false;

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(RecognitionService.SERVICE_INTERFACE);
        // MATCH_ALL asks the package manager not to filter the list of services it returns.
        List<ResolveInfo> list = pm.queryIntentServices(
                intent, PackageManager.MATCH_ALL
        );

        if (list != null && list.size() != 0) {
            ComponentName alternative = null;
            // Stops with installed true at the first service whose package matches the default's.
            // Otherwise alternative ends as the last service seen: for services [A, C] and a
            // default in package B, it becomes C.
            for (ResolveInfo info : list) {
                Log.d("SystemAsrClientService", info.loadLabel(pm)+": "
                        +info.serviceInfo.packageName+"/"+info.serviceInfo.name );
                if (info.serviceInfo.packageName.equals(serviceComponent.getPackageName())) {
                    installed = true;
                    break;
                }
                alternative = new ComponentName(info.serviceInfo.packageName,info.serviceInfo.name);
            }
            // When a recognizer already exists from an earlier init, this returns true without
            // attaching this instance as listener or setting ready here.
            if (recognizer != null) {
                return true;
            }

            Log.d("SystemAsrClientService", "isRecognitionAvailable: "+
                    SpeechRecognizer.isRecognitionAvailable(context));

            if(installed){
                recognizer =  SpeechRecognizer.createSpeechRecognizer(context);
            } else {
                //使用其他已安装的识别服务
                recognizer = SpeechRecognizer.createSpeechRecognizer(context,alternative);
            }
            recognizer.setRecognitionListener(this);
            // The intent is built only once and shared: free-form model, partial results on, at
            // most 3 results, and this app's package as the caller.
            if (recognitionIntent == null) {
                recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); //语言模式
                recognitionIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true); //实时获取结果
                recognitionIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3); //结果集大小
                recognitionIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
            }
            ready = true;
            return true;

        } else {
            Log.d("SystemAsrClientService", "No recognition services installed");
        }
        return false;
    }

    @Override
    public SystemAsrClient setListener(RecognitionCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onActivityAttached(Activity activity) {
    }

    /**
     * Every callback below forwards only while a listener is set; before setListener or after
     * release it is dropped.
     */
    @Override
    public void onBeginningOfSpeech() {
        if (listener != null) {
            listener.onBeginningOfSpeech();
        }
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (listener != null) {
            listener.onBufferReceived(buffer);
        }
    }

    @Override
    public void onEndOfSpeech() {
        if (listener != null) {
            listener.onEndOfSpeech();
        }
    }

    @Override
    public void onError(int error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (listener != null) {
            listener.onEvent(eventType,params);
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (listener != null) {
            listener.onPartialResults(partialResults);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (listener != null) {
            listener.onReadyForSpeech(params);
        }
    }

    @Override
    public void onResults(Bundle results) {
        if (listener != null) {
            listener.onResults(results);
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        if (listener != null) {
            listener.onRmsChanged(rmsdB);
        }
    }

    /**
     * Needs init to have created the recognizer. The recognizer is stopped and cancelled but kept
     * in the static field, so a later init returns early.
     */
    @Override
    public void release() {
        listener = null;
        recognizer.stopListening();
        recognizer.cancel();
    }
}
