/*
 * Starts and stops speech-recognition sessions through an external content provider and passes
 * each session's status changes to a listener. startSession and querySessionId send a JSON query
 * to the provider. For a positive returned id, they register a SessionObserver on a per-session
 * URI. stopSession removes that observer and then sends a stop insert. The singleton manager holds
 * at most one observer at a time, guarded by its own lock, so starting a new session displaces the
 * previous one's observer.
 */
package asr;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import util.IoUtils;

@SuppressLint("NewApi")
    public class GenieAsrManager
    {
        /**
         * Volatile so the double-checked locking in getInstance never hands another thread a
         * partly built manager.
         */
        public static volatile GenieAsrManager instance = null;
        
        public Context appContext;
        /**
         * Handler on the main looper; every SessionObserver is built with it, so status callbacks
         * are delivered on the main thread.
         */
        public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The only registered observer; it is read and written under the manager's lock, and is null
     * when no session is being watched.
     */
    public SessionObserver observer = null;
        
        public interface SessionListener
        {
            void onStatus(int sessionId, int status);
        }
        
        /**
         * Starts a session with ignoreMute and feedback both false; returns the provider's session
         * id, or -1 on failure.
         */
        public static int startSession(Context context, int sessionId, String tts, boolean isOpenMic, int wakeupType, String secretKey, SessionListener listener)
        {
            return querySessionId(context, sessionId, tts, isOpenMic, false, false, wakeupType, secretKey, listener);
        }
        
        /**
         * Lazily creates the single manager; the second null check inside the lock stops two
         * racing threads from building two instances. Calls after the first ignore their context.
         */
        public static GenieAsrManager getInstance(Context context)
        {
            if (instance == null)
            {
                synchronized (GenieAsrManager.class)
                {
                    if (instance == null)
                    {
                        instance = new GenieAsrManager(context);
                    }
                }
            }
            return instance;
        }
        
        public GenieAsrManager(Context context)
        {
            appContext = context.getApplicationContext();
        }
        
        public Handler getHandler()
        {
            return mainHandler;
        }
        
        /**
         * Sends the session request as JSON in the query's selection argument and reads the
         * resulting id from the cursor's extras. Returns -1 when any step throws, for example when
         * no provider is found and the client or cursor is null.
         */
        public static int querySessionId(Context context, int sessionId, String tts, boolean isOpenMic, 
            boolean isIgnoreAudioState, boolean interceptWakeUp, int wakeupType, String secretKey, SessionListener listener)
        {
            ContentProviderClient client = null;
            Cursor cursor = null;
            int id = -1;
            try
            {
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://com.alibaba.ailabs.genie.assistant.provider/GenieApi");
                
                client = contentResolver.acquireUnstableContentProviderClient(uri);
                
                JSONObject object = new JSONObject();
                object.put("method", 0x04);
                JSONObject data = new JSONObject();
                data.put("sessionId", sessionId);
                data.put("tts", tts);
                data.put("isOpenMic", isOpenMic);
                data.put("ignoreMute", isIgnoreAudioState);
                data.put("feedback", interceptWakeUp);
                // A null secretKey is sent as an empty string, so the key is always present in the
                // payload.
                data.put("secretKey", (secretKey != null) ? secretKey : "");
                data.put("pkg", context.getPackageName());
                data.put("wakeupType", wakeupType);
                object.put("data", data);
                cursor = client.query(uri, null, object.toString(), null, null);
                // The default -1 covers a response whose extras lack the data key.
                id = cursor.getExtras().getInt("data", -1);
                
                // A non-null secret key appears in the log only as a mask.
                Log.e("AliTVASRManager", "sessionId = " + sessionId + ", id = " + id 
                    + ",isOpenMic = " + isOpenMic + ", secretKey = " + (secretKey != null ? "***" : null) + ", tts=" + tts);
                // Only positive ids are watched; a zero or negative id, or a null listener,
                // returns the id without registering an observer.
                if (id > 0 && listener != null)
                {
                    GenieAsrManager.getInstance(context).addObserver(id, listener);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Any exception, even one thrown after the id was read, makes the call report -1.
                id = -1;
            }
            finally
            {
                // Done in finally so the cursor and client are freed whether the query succeeded
                // or threw.
                IoUtils.closeCursor(cursor);
                IoUtils.releaseClient(client);
            }
            
            return id;
        }
        
        /**
         * Detaches the current observer only if it belongs to sessionId; another session's
         * observer is left in place. Unlike a replacement in updateObserver, the listener is not
         * sent status 3.
         */
        public final void removeObserver(int sessionId)
        {
            SessionObserver old = null;
            synchronized (this)
            {
                old = observer;
                if (old != null && old.sessionId == sessionId)
                {
                    observer = null;
                }
                else
                {
                    old = null;
                }
            }
            // Clearing the listener first makes any onChange already queued on the handler return
            // early; unregistering happens outside the lock.
            if (old != null)
            {
                try
                {
                    old.listener = null;
                    appContext.getContentResolver().unregisterContentObserver(old);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        /**
         * Wraps the listener in an observer bound to the main handler and installs it as the
         * current one, displacing any previous observer.
         */
        public final void addObserver(int sessionId, SessionListener listener)
        {
            updateObserver(new SessionObserver(getHandler(), sessionId, listener), false, true);
        }
        
        /**
         * Either swaps in a new observer (isRemove false) or clears the field if it still holds
         * value (isRemove true), then tears down the displaced one outside the lock. Example:
         * session 7 is watched and addObserver(9, l) runs. The field becomes the session 9
         * observer, session 7's listener gets onStatus(7, 3), and its observer is unregistered.
         */
        public final void updateObserver(SessionObserver value, boolean isRemove, boolean isRegister)
        {
            // When removing, the given observer itself gets unregistered; otherwise the replaced one does
            SessionObserver old = value;
            synchronized (this)
            {
                if (isRemove)
                {
                    // Identity check: if another observer has already replaced value, the field is
                    // left alone, but value is still unregistered below.
                    if (observer == value)
                    {
                        observer = null;
                    }
                }
                else
                {
                    old = observer;
                    observer = value;
                    // The URI is the provider URI with the session id appended, and
                    // notifyForDescendants is false, so only changes to that exact URI arrive.
                    if (isRegister && value != null)
                    {
                        try
                        {
                            String url = "content://com.alibaba.ailabs.genie.assistant.provider/GenieApi" + "/" + value.sessionId;
                            Uri uri = Uri.parse(url);
                            Log.d("AliTVASRManager", "register observer url = " + url);
                            appContext.getContentResolver().registerContentObserver(uri, false, value);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // When removing, old is value even if the field no longer held it; when replacing, old
            // is null if no observer existed.
            if (old != null)
            {
                try
                {
                    // A displaced observer's listener is sent status 3, one of the two statuses
                    // onChange stops on. Removal sends nothing, since its only caller, onChange,
                    // has already delivered the status and cleared the listener.
                    if (!isRemove && old.listener != null)
                    {
                        old.listener.onStatus(old.sessionId, 3);
                    }
                    old.listener = null;
                    Log.d("AliTVASRManager", "unregister observer sessionId = " + old.sessionId);
                    appContext.getContentResolver().unregisterContentObserver(old);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the matching local observer before asking the provider to end the session; every
         * failure is caught and only printed.
         */
        public static void stopSession(Context context, int sessionId)
        {
            ContentProviderClient client = null;
            try
            {
                ContentResolver contentResolver = context.getContentResolver();
                GenieAsrManager.getInstance(context).removeObserver(sessionId);
                
                Uri uri = Uri.parse("content://com.alibaba.ailabs.genie.assistant.provider/GenieApi");
                client = contentResolver.acquireUnstableContentProviderClient(uri);
                
                ContentValues data = new ContentValues();
                data.put("sessionId", sessionId);
                data.put("method", 0x05);
                // The stop request goes as an insert of sessionId and a method code rather than as
                // a query; the returned Uri is ignored.
                client.insert(uri, data);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                IoUtils.releaseClient(client);
            }
        }
        
        /**
         * Inner class so it can reach the manager through GenieAsrManager.this. The listener is
         * set to null once the session ends or is displaced, which turns later onChange calls into
         * no-ops.
         */
        public class SessionObserver extends ContentObserver
        {
            public SessionListener listener = null;
            public int sessionId = 0;
            public SessionObserver(Handler handler, int sessionId, SessionListener listener)
            {
                super(handler);
                this.sessionId = sessionId;
                this.listener = listener;
            }
            
            @Override
            public void onChange(boolean selfChange, Uri uri)
            {
                Log.d("AliTVASRManager", "onChange selfChange = " + selfChange + ", uri = " +uri.toString());
                // Reads the field once into a local, so a concurrent clear cannot null it between
                // the check and the call.
                SessionListener listener = this.listener;
                if (listener == null)
                {
                    return;
                }
                try
                {
                    // Status comes from the changed URI's status query parameter; a missing or
                    // non-numeric value throws, is caught below, and no callback is made.
                    int status = Integer.valueOf(uri.getQueryParameter("status"));
                    listener.onStatus(sessionId, status);
                    
                    // Statuses 2 and 3 end the watch: the listener is cleared and this observer
                    // detaches itself, so it reports a final status only once.
                    if (status == 2 || status == 3)
                    {
                        this.listener = null;
                        GenieAsrManager.this.updateObserver(this, true, false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
