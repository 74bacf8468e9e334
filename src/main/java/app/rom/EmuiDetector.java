/*
 * A non-empty ro.build.version.emui property marks the ROM. Its value is saved as the version name
 * on RomType.EMUI and parsed into the main version, so EmotionUI_10.1.0 gives 10.
 */
package app.rom;

import android.text.TextUtils;

import romtype.RomType;
import sysprop.SystemPropertyReader;

public class EmuiDetector extends RomDetector {

    @Override
    public boolean detect(SystemPropertyReader systemPropertyReader) {
        String versionName = systemPropertyReader.getProperty("ro.build.version.emui");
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
        return RomType.EMUI;
    }
}
