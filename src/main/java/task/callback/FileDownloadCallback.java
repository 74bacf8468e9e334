/*
 * Response handler that saves an HTTP body to dir/fileName and passes the File on through
 * parseResponse. download copies the stream in chunks of up to 2048 bytes, creates the directory
 * when it is missing and overwrites any existing file. After each chunk it posts onProgress to the
 * TaskManager executor.
 */
package task.callback;

import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import task.TaskManager;

/**
 * 文件下载模型
 */
public abstract class FileDownloadCallback extends ResultCallback<File> {
    public String dir, fileName;

    public FileDownloadCallback(String dir, String fileName) {
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    public File parseResponse(Response response, int id) throws Exception {
        return download(response, id);
    }

    public File download(Response response, final int id) throws IOException {
        File temp = null;
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();
            long sum = 0;

            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            temp = new File(dirFile, fileName);
            fos = new FileOutputStream(temp);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Each task captures its own copy of the running total, so a progress call that
                // runs later still reports the bytes read at that point; with total 4096 and two
                // reads of 2048 bytes, the tasks report 0.5 and then 1.0.
                final long finalSum = sum;
                TaskManager.get().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        onProgress(finalSum * 1.0f / total, total, id);
                    }
                });
            }
            fos.flush();
            return temp;

        } finally {
            // The body and both streams are closed whether the copy succeeds or throws. Errors
            // while closing are ignored so they cannot replace the result or the original
            // exception.
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }
}
