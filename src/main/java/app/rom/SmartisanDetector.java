/*
 * The ROM is recognized by a non-empty ro.smartisan.version. That value is saved as the version
 * name on RomType.SmartisanOS, and parseVersion turns it into the main version, so 7.2.0 gives 7.
 */
package app.rom;

import android.text.TextUtils;

import romtype.RomType;
import sysprop.SystemPropertyReader;

public class SmartisanDetector extends RomDetector {

    @Override
    public boolean detect(SystemPropertyReader systemPropertyReader) {
        String versionName = systemPropertyReader.getProperty("ro.smartisan.version");
        if (!TextUtils.isEmpty(versionName)) {
            parseVersion(versionName);
            getRomType().setVersionName(versionName);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public RomType getRomType() {
        return RomType.SmartisanOS;
    }
}
