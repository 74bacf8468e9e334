/*
 * IPC interface whose implementations recycle entries given a list of ids.
 */
package ipc;

import android.os.IInterface;

import java.util.List;

public interface RecyclableService extends IInterface{
    void recycle(List<String> ids) throws Exception;
}
