/*
 * Extends RecyclableService with call, which takes a Callback and returns a Reply.
 */
package ipc;

import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;

public interface RemoteInvoker extends RecyclableService {

    Reply call(Callback callback) throws Exception;
}
