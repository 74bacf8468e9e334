/*
 * Treats the ROM as present when either ro.flyme.published or ro.meizu.setupwizard.flyme is
 * non-empty. The version comes from ro.build.display.id, not from those marker properties.
 */
package app.rom;

import android.text.TextUtils;

import romtype.RomType;
import sysprop.SystemPropertyReader;

public class FlymeDetector extends RomDetector {

    @Override
    public boolean detect(SystemPropertyReader systemPropertyReader) {
        String flymePublished = systemPropertyReader.getProperty("ro.flyme.published");
        String flymeSetupwizard = systemPropertyReader.getProperty("ro.meizu.setupwizard.flyme");
        if (!TextUtils.isEmpty(flymePublished) || !TextUtils.isEmpty(flymeSetupwizard)) {
            String versionName = systemPropertyReader.getProperty("ro.build.display.id");
            parseVersion(versionName);
            getRomType().setVersionName(versionName);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public RomType getRomType() {
        return RomType.Flyme;
    }
}
