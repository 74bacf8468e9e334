/*
 * Holds one client's speech-recognition settings in public mutable fields and derives a process
 * key from its identity strings. buildProcessKey must run after packageName, className or pkg are
 * set, because processKey is assigned only there and getProcessKey otherwise returns whatever was
 * last stored. pkg and className have no setters and are filled through their public fields.
 */
package asr;

import android.text.TextUtils;

public class AsrClientInfo {

    /**
     * Defaults: UI shown and enabled, while background service and window type start off.
     */
    public boolean showUi = true;
    public int resultMode;
    public int serverMode;
    public boolean enable = true;
    public boolean backgroundService = false;
    public boolean windowType = false;

    public String packageName;
    public String pkg;
    public String className;
    public String processKey;

    public String getClassName() {
        return this.className;
    }

    public String getProcessKey() {
        return this.processKey;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getPkg() {
        return this.pkg;
    }

    public int getResultMode() {
        return this.resultMode;
    }

    public int getServerMode() {
        return this.serverMode;
    }

    public boolean isBackgroundService() {
        return this.backgroundService;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public boolean isShowUI() {
        return this.showUi;
    }

    public boolean isWindowType() {
        return this.windowType;
    }

    public void setBackgroundService(boolean backgroundService) {
        this.backgroundService = backgroundService;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShowUI(boolean showUI) {
        this.showUi = showUI;
    }

    /**
     * Chooses the key in order of precedence. A non-empty className gives packageName, an
     * underscore and className, so "a.b" and "Main" give "a.b_Main". Otherwise a non-empty pkg
     * replaces it, and if neither is set the key is packageName alone, which may be null.
     */
    public void buildProcessKey () {
        String packageName = getPackageName();
        String className = getClassName();
        String pkg = getPkg();
        String processKey = packageName;
        if (!TextUtils.isEmpty(className)) {
            //当className有效时
            processKey = packageName + "_" + className;
        } else if (!TextUtils.isEmpty(pkg)) {
            //当pkg有效时
            processKey = pkg;
        }
        this.processKey = processKey;

    }

    @Override
    public String toString() {
        // processKey is left out, so two objects that differ only in that key print the same text.
        return "AsrClientinfo{isShowUI=" + this.showUi + ", resultMode=" + this.resultMode + ", serverMode=" + this.serverMode + ", isEnable=" + this.enable + ", isBackgroundService=" + this.backgroundService + ", isWindowType=" + this.windowType + ", packageName='" + this.packageName + '\'' + ", pkg='" + this.pkg + '\'' + ", className='" + this.className + '\'' + '}';
    }
}
