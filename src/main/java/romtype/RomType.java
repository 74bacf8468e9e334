/*
 * Each constant carries a fixed build name from its constructor, plus a version name and main
 * version that start empty and zero and can be set later.
 */
package romtype;

/**
 * The phone maker's system, one constant per app.rom detector and Other when none matches.
 */
public enum RomType {
    AmigoOS("Amigo"), ColorOS("OPPO"), EMUI("HUAWEI"), EUI("LeEco"), Flyme("Meizu"),
    FuntouchOS("vivo"), MIUI("Xiaomi"), Sense("HTC"), SmartisanOS("Smartisan"), Other("");

    private final String buildName;
    /**
     * Enum constants are single instances, so a value set here is seen process-wide by everything
     * that holds this constant.
     */
    private String versionName = "";
    private int mainVersion = 0;

    RomType(String buildName) {
        this.buildName = buildName;
    }

    public String getRomName() {
        return name();
    }

    public String getBuildName() {
        return buildName;
    }

    public String getVersion() {
        return versionName;
    }

    public int getVersionCode() {
        return mainVersion;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setMainVersion(int mainVersion) {
        this.mainVersion = mainVersion;
    }
}
