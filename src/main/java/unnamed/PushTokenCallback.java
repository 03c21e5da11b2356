/*
 * On successful push registration, saves the token under "push-token" and then posts a
 * PUSH_INIT_FINISHED message carrying a PushInfo with that token; failures are ignored.
 */
package unnamed;

import com.jalnezo.api.entry.Message;
import com.jalnezo.module.EventID;
import com.jalnezo.module.push.entry.PushInfo;
import com.tencent.android.tpush.XGIOperateCallback;

public class PushTokenCallback implements XGIOperateCallback {

    @Override
    public void onSuccess(Object data, int flag) {
        String token = (String)data;
        PreferenceStore.put("push-token", token);

        PushInfo pushInfo = new PushInfo();
        pushInfo.setToken(token);
        Message msg = new Message();
        msg.setType(EventID.PUSH_INIT_FINISHED);
        msg.setData(pushInfo);
        MessageBus.post(msg);
    }

    @Override
    public void onFail(Object data, int errCode, String msg) {
    }
}
