/*
 * Detects the ROM from ro.build.display.id and stores its version on RomType.AmigoOS.
 */
package app.rom;

import android.text.TextUtils;

import romtype.RomType;
import sysprop.SystemPropertyReader;

public class AmigoDetector extends RomDetector {

    @Override
    public boolean detect(SystemPropertyReader systemPropertyReader) {
        String displayId = systemPropertyReader.getProperty("ro.build.display.id");
        // matches needs the whole id to fit and is case-sensitive: amigo3.5.1 passes and sets main
        // version 3, while Amigo3.5 fails.
        if (!TextUtils.isEmpty(displayId) && displayId.matches("amigo([\\d.]+)[a-zA-Z]*")){
            parseVersion(displayId);
            getRomType().setVersionName(displayId);
            return true;
        }
        return false;
    }

    @Override
    public RomType getRomType() {
        return RomType.AmigoOS;
    }

}
