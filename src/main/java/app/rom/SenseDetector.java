/*
 * A non-empty ro.build.sense.version marks the ROM. Its value is kept as the version name on
 * RomType.Sense, and its leading number becomes the main version, so 8.0 gives 8.
 */
package app.rom;

import android.text.TextUtils;

import romtype.RomType;
import sysprop.SystemPropertyReader;

public class SenseDetector extends RomDetector {

    @Override
    public boolean detect(SystemPropertyReader systemPropertyReader) {
        String versionName = systemPropertyReader.getProperty("ro.build.sense.version");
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
        return RomType.Sense;
    }
}
