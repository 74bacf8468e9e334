/*
 * Detects the ROM by a non-empty ro.vivo.os.build.display.id and records that value on
 * RomType.FuntouchOS. A value whose first digit-and-dot run is 9.2 gives main version 9.
 */
package app.rom;

import android.text.TextUtils;

import romtype.RomType;
import sysprop.SystemPropertyReader;

public class FuntouchDetector extends RomDetector {

    @Override
    public boolean detect(SystemPropertyReader systemPropertyReader) {
        String versionName = systemPropertyReader.getProperty("ro.vivo.os.build.display.id");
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
        return RomType.FuntouchOS;
    }
}
