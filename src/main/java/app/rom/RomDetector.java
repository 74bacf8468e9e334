/*
 * Base for ROM detectors: detect reads system properties, getRomType names the target, and
 * parseVersion stores an integer main version on that target.
 */
package app.rom;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import romtype.RomType;
import sysprop.SystemPropertyReader;

public abstract class RomDetector {
    public abstract boolean detect(SystemPropertyReader systemPropertyReader);

    public abstract RomType getRomType();

    public boolean isCurrentRom() {
        if (getRomType().getRomName().equalsIgnoreCase(getRomType().getBuildName()))
            return true;
        else
            return false;
    }

    public void parseVersion(String versionName) {
        Pattern pattern;
        Matcher matcher;
        pattern = Pattern.compile("([\\d.]+)[^\\d]*");
        matcher = pattern.matcher(versionName);
        if (matcher.find()) {
            try {
                String version = matcher.group(1);
                // Only the text before the first dot is parsed, so 7.1 gives 7. A leading dot or
                // an overflowing number throws; the exception is caught and the main version stays
                // unchanged.
                getRomType().setMainVersion(Integer.parseInt(version.split("\\.")[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
