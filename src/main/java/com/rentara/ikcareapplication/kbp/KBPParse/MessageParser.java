/*
 * Maps push-message JSON to a bean class chosen by PushMessage.getMethodClass and fills that class
 * with Gson. The one-argument parser reads the "method" field and hands the whole string on, the
 * two-argument form looks up the class, and the generic form builds the object. Instances come
 * from a lazily created, double-checked singleton.
 */
package com.rentara.ikcareapplication.kbp.KBPParse;

import android.text.TextUtils;

import com.google.gson.Gson;

import org.json.JSONObject;

/****************************************************************************************
 * -------------将推送消息解析成JavaBean对象
 *****************************************************************************************/
public class MessageParser {
    private static volatile MessageParser mMessageParser = null;
    /**
     * One Gson instance, created in the constructor, serves every parse.
     */
    private Gson mGson = null;

    private MessageParser() {
        mGson = new Gson();
    }

    public static MessageParser getInstance() {
        if (mMessageParser == null) {
            synchronized (MessageParser.class) {
                if (mMessageParser == null) {
                    mMessageParser = new MessageParser();
                }
            }
        }
        return mMessageParser;
    }

    /**
     * 完整KBP 消息解析
     *
     * @param message 解析json 字符串
     * @return 解析后对象
     */
    public Object parser(String message) throws Exception{

        // 解析KBP中的method关键字
        JSONObject jsonMessage = new JSONObject(message);
        // optString returns a default instead of throwing when "method" is absent, so the class
        // lookup still runs.
        String jsonMethod = jsonMessage.optString("method");

        return parser(jsonMethod, message);
    }

    public Object parser(String jsonMethod, String messageBody) throws Exception{
        Class<?> clazz = PushMessage.getMethodClass(jsonMethod);
        return parser(messageBody, clazz);
    }


    public <T> T parser(String json, Class<T> clazz) throws Exception{
        // A null class yields a null result, which MessageDistribution logs instead of posting.
        if (clazz == null) {
            return null;
        }

        // 对象赋值到具体的类中
        T t = null;
        if (TextUtils.isEmpty(json)) {
            // An empty or null body still yields an object, built through the public no-argument
            // constructor; newInstance throws if the class lacks one.
            t = clazz.newInstance();
        } else {
            // Gson sets fields by name, so JSON keys must match the bean's field names exactly.
            t = mGson.fromJson(json, clazz);
        }
        return t;
    }
}
