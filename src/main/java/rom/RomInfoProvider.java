/*
 * Runs the detectors in a fixed order against one SystemPropertyReader and caches the first
 * matching RomType in a static field; later calls return the cached value.
 */
package rom;

import app.rom.AmigoDetector;
import app.rom.ColorOsDetector;
import app.rom.EmuiDetector;
import app.rom.EuiDetector;
import app.rom.FlymeDetector;
import app.rom.FuntouchDetector;
import app.rom.MiuiDetector;
import app.rom.RomDetector;
import app.rom.SenseDetector;
import app.rom.SmartisanDetector;

import romtype.RomType;

import sysprop.SystemPropertyReader;

/**
 * Finds the phone maker's system by running each detector over the system properties; the
 * result is kept for the process.
 */
public class RomInfoProvider {
    private static RomType romType;

    /**
     * synchronized so detection runs only once even if several threads ask first.
     */
    public static synchronized RomType getRomType() {
        if (romType == null) {
            SystemPropertyReader reader = new SystemPropertyReader();
            RomDetector[] detectors = {new MiuiDetector(), new EmuiDetector(), new FlymeDetector(),
                    new ColorOsDetector(), new FuntouchDetector(), new SmartisanDetector(),
                    new EuiDetector(), new AmigoDetector(), new SenseDetector()};
            // Set before the loop so Other is the answer when no detector matches, and the cache
            // is never left null.
            romType = RomType.Other;
            for (RomDetector detector : detectors) {
                // The first detector to match wins, so a phone that two detectors match gets the
                // earlier one in the array.
                if (detector.detect(reader)) {
                    romType = detector.getRomType();
                    break;
                }
            }
        }
        return romType;
    }
}
