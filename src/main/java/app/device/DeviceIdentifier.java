/*
 * Produces a per-install device identifier, cached in a static field and persisted in a hidden
 * file under the app's files directory. When the file is absent, it derives a name-based UUID from
 * the IMEI or MEID if phone-state permission is granted, otherwise from ANDROID_ID, and as a last
 * resort uses a random UUID. The text is then read back from the file, so an existing file's
 * content wins over anything newly derived. Double-checked locking on the class keeps concurrent
 * first calls from generating the value twice.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdentifier {
    /**
     * Null until a load succeeds; once it is set, later calls return it without touching the file.
     */
    public static String identifier = null;
    // 存储设备标识码的文件
    private static final String DEVICE_ID_FILE = ".DuiIdentifier";
    // 需要排除的固定安卓id
    private static final String ANDROID_ID_MOCKED = "9774d56d682e549c";

    /**
     * 加载本地存储的设备标识码，如果没有 则生成一个 并进行存储
     *
     * @param context 上下文
     * @return 设备标识码
     */
    public static String loadIdentifier(Context context) {
        if (identifier == null) {
            synchronized (DeviceIdentifier.class) {
                // A thread that waited on the lock sees the value set by the first thread here and
                // skips regeneration.
                if (identifier == null) {
                    File idFile = new File(context.getFilesDir(), DEVICE_ID_FILE);
                    try {
                        if (!idFile.exists()) {// 如果设备标识码文件不存在 则生成一个设备id，并将其存入文件
                            // On API 29+ only the privileged phone-state permission counts. Below
                            // API 23 permissions are granted at install, so this is true. From 23
                            // to 28 the runtime READ_PHONE_STATE grant decides.
                            boolean hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? context.checkSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE") == PackageManager.PERMISSION_GRANTED : (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
                            UUID uuid;
                            if (hasPermission) {
                                TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                String imei;
                                // Before API 26 the legacy getDeviceId is used; from 26 the IMEI
                                // is tried first, then the MEID if that is null.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                                    imei = phoneManager.getDeviceId();
                                } else {
                                    imei = phoneManager.getImei();
                                    if (imei == null) {
                                        imei = phoneManager.getMeid();
                                    }
                                }
                                if (imei != null && !imei.trim().isEmpty()) {
                                    // nameUUIDFromBytes is deterministic, so the same IMEI yields
                                    // the same identifier even if the file is later deleted.
                                    // getBytes uses the platform default charset.
                                    uuid = UUID.nameUUIDFromBytes(imei.getBytes());
                                } else {
                                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                    if (null != androidId && !ANDROID_ID_MOCKED.equals(androidId)) {
                                        uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                                    } else {
                                        // A random UUID cannot be reproduced, so losing the file
                                        // changes the identifier.
                                        uuid = UUID.randomUUID();
                                    }
                                }
                            } else {
                                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                if (null != androidId && !ANDROID_ID_MOCKED.equals(androidId)) {
                                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
                                } else {
                                    uuid = UUID.randomUUID();
                                }
                            }
                            // Stored as the 36-character canonical UUID text, which is what the
                            // read below returns. The file is only created once the identifier is
                            // known, so a failure above leaves no empty file behind.
                            FileOutputStream out = new FileOutputStream(idFile);// 生成输出流
                            out.write(uuid.toString().getBytes());
                            out.close();
                        }
                        // The whole file is read as one string; a file written here holds 36
                        // bytes.
                        RandomAccessFile randomAccessFile = new RandomAccessFile(idFile, "r");
                        byte[] data = new byte[(int) randomAccessFile.length()];
                        randomAccessFile.readFully(data);
                        randomAccessFile.close();
                        identifier = new String(data);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return identifier;
    }
}
