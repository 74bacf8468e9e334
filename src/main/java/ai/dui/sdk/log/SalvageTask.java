/*
 * Describes one salvage upload: a name, a file path and a list of integers, all fixed at
 * construction, plus a description that uploadLog fills in before passing the task to the
 * uploader.
 */
package ai.dui.sdk.log;

import java.util.List;

/**
 * 日志回收任务
 */
public class SalvageTask {

    public final String filePath;
    public final String name;
    public final List<Integer> task;
    public String description;

    public SalvageTask(String name, String filePath, List<Integer> task) {
        this.filePath = filePath;
        this.name = name;
        this.task = task;
    }

    public String getDescription() {
        return description;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getTask() {
        return task;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
