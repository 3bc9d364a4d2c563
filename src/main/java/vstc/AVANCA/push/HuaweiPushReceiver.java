/*
 * Receives the push token from Huawei's push service, writes it to the push_debug log and passes
 * it with the context to PushConsoleManager's huatuiCommit.
 */
package vstc.AVANCA.push;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import vstc.AVANCA.push.console.PushConsoleManager;
import vstc.AVANCA.utilss.LogTools;

/**
 * Huawei push's receiver (declared in the manifest): the token HMS hands over goes to the token
 * commit, as Getui's client id does through DemoIntentService.
 */
public class HuaweiPushReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogTools.saveLog("push_debug", "huawei onToken token=" + token);
        PushConsoleManager.getInstance().huatuiCommit(context, token);
    }
}
