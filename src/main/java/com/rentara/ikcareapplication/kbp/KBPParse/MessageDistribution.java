/*
 * Turns incoming push-message JSON into typed bean objects and posts each one on the default
 * greenrobot EventBus for subscribers. A caller holding a complete message uses
 * distribution(String), which lets MessageParser read the "method" key itself; a caller holding
 * only a nested body supplies the method name separately. Both paths share the one MessageParser
 * taken at construction and post a non-null result, while a null result is logged rather than
 * posted, and parse exceptions propagate to the caller.
 */
package com.rentara.ikcareapplication.kbp.KBPParse;

import com.rentara.ikcareapplication.util.Loggers;

import de.greenrobot.event.EventBus;

/****************************************************************************************
 * -------------消息分发
 * 描述：将收到的推送消息分发
 *****************************************************************************************/
public class MessageDistribution {
    /**
     * Log tag used for the null-parse error messages below.
     */
    private static final String TAG = "kbp_dev";
    /**
     * 单例
     */
    private static volatile MessageDistribution mDistribution = null;
    /**
     * KBP信息解析类
     */
    private final MessageParser messageParser;

    private MessageDistribution() {
        // The parser is fetched once here, so every distribution call works through the same
        // MessageParser singleton and its Gson.
        this.messageParser = MessageParser.getInstance();
    }

    public static MessageDistribution getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check under the class lock stops two threads that both
        // saw null from each creating one.
        if (mDistribution == null) {
            synchronized (MessageDistribution.class) {
                if (mDistribution == null) {
                    mDistribution = new MessageDistribution();
                }
            }
        }
        return mDistribution;
    }

    public MessageParser getMessageParser() {
        return messageParser;
    }

    /**
     * 完整KBP
     *
     * @param message 完整KBP json 字符串
     */
    public void distribution(String message) throws Exception {

        // Malformed JSON or a failed construction throws from here and propagates; only a null
        // bean reaches the else branch.
        Object beanMessage = messageParser.parser(message);
        if (beanMessage != null) {
            // 分发消息
            distribution(beanMessage);
        } else {
            Loggers.e(TAG, "distribution -> parser message is null");
        }
    }

    /**
     * body 嵌套KBP
     * @param jsonMethod 方法名
     * @param messageBody KBP body 嵌套json
     * @throws Exception 解析失败
     */
    public void distribution(String jsonMethod, String messageBody) throws Exception{
        // The method name comes from the caller rather than from the JSON, so messageBody need not
        // contain a "method" key.
        Object beanMessage = messageParser.parser(jsonMethod, messageBody);
        if (beanMessage != null) {
            // 分发消息
            distribution(beanMessage);
        } else {
            Loggers.e(TAG, "distribution -> parser message is null");
        }
    }

    /**
     * 分发消息
     *
     * @param message 消息对象
     */
    public void distribution(Object message) {
        // 发送消息给上层
        EventBus.getDefault().post(message);

    }
}
