/*
 * ro.miui.ui.version.name serves only as a presence marker. The version name and main version
 * stored on RomType.MIUI come from ro.build.version.incremental.
 */
package app.rom;

import android.text.TextUtils;

import romtype.RomType;
import sysprop.SystemPropertyReader;

public class MiuiDetector extends RomDetector {

    @Override
    public boolean detect(SystemPropertyReader systemPropertyReader) {
        String miuiVersion = systemPropertyReader.getProperty("ro.miui.ui.version.name");
        if (!TextUtils.isEmpty(miuiVersion)) {
            String versionName = systemPropertyReader.getProperty("ro.build.version.incremental");
            parseVersion(versionName);
            getRomType().setVersionName(versionName);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public RomType getRomType() {
        return RomType.MIUI;
    }
}
