/*
 * Hands each KBP callback to the shared message distributor, normalizing the method name first.
 */
package util;

import com.rentara.ikcareapplication.kbp.KBPParse.MessageDistribution;
import com.rentara.ikcareapplication.util.Loggers;
import com.telrerex.kbplibrary.KBPClient;

/**
 * 将KBP回调的消息转交给消息分发器
 */
public class KBPCallback implements KBPClient.CallBackInterface {

    @Override
    public void callBackString(String method, String data) {
        try {
            // Trimming and upper-casing make " status" and "STATUS" arrive as the same key; a null
            // method throws here and is caught below.
            MessageDistribution.getInstance().distribution(method.trim().toUpperCase(),data);
        } catch (Exception e) {
            // Failures are printed and logged but never rethrown to the caller.
            e.printStackTrace();
            Loggers.e("KBPLog",""+ KBPCallback.class.getName(),e);
        }
    }
}
