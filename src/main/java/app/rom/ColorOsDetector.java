/*
 * A non-empty ro.build.version.opporom property marks the ROM. Its value becomes the version name
 * and, through parseVersion, the main version of the shared RomType.ColorOS value.
 */
package app.rom;

import android.text.TextUtils;

import romtype.RomType;
import sysprop.SystemPropertyReader;

public class ColorOsDetector extends RomDetector {

    @Override
    public boolean detect(SystemPropertyReader systemPropertyReader) {
        String versionName = systemPropertyReader.getProperty("ro.build.version.opporom");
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
        return RomType.ColorOS;
    }
}
