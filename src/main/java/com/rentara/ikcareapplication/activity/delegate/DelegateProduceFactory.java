package com.rentara.ikcareapplication.activity.delegate;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 产生Delegate对象的工厂类
 */

public abstract class DelegateProduceFactory  {

    private static final String TAG = "DelegateProduceFactory";

    public enum DelegateType {
        Activity, Fragment
    }

    // 在一个生命周期内保存所有Delegate对象  使用  Delegate类名@类名 作为key
    protected static Map<String, Delegate> viewDelegateList = new HashMap<>();

    /*
    * 用于存放与当前Activity 或 Fragement绑定的 Activity delegate fragment delegate
    * 同时 创建用于后期查询的key一定要包含两个信息 一个是delegate的类信息 一个是当前Activity的class信息
    * 只有这样才能在一个delegate 绑定多个Activity时 根据当前上下文环境找到对应的delegate
    */
    protected static void createViewDelegate(Delegate viewDelegate, Class clazz) {
        // The key is delegateClass@boundClass, so one delegate class bound to two classes gets two
        // entries, and registering the same pair again replaces the earlier object.
        viewDelegateList.put(viewDelegate.getClass().getName() + "@" +clazz.getName(), viewDelegate);
    }

    /**
     * 根据delegate类型和绑定的类获取对应的delegate
     *
     * @param viewDelegateType
     * @param clazz
     * @return
     */
    protected static Delegate getViewDelegate(Delegate viewDelegateType,Class clazz) {

        // Only the class of viewDelegateType is used, not the instance itself; returns null when
        // nothing is registered for that pair.
        Delegate delegate = viewDelegateList.get(viewDelegateType.getClass().getName() +"@"+ clazz.getName());
        return delegate;
    }


    /**
     * 根据Activity获取对应的delegate
     * @param clazz
     * @return
     */
    protected Delegate getViewDelegate(Class clazz) {
        String contextName = clazz.getName();
        Set<String> keys = viewDelegateList.keySet();
        Iterator<String> iterator = keys.iterator();

        Delegate delegate=null;
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            if(TextUtils.isEmpty(key)){
                continue;
            }

            // Matches any key whose bound class is exactly this class; when several keys
            // match, HashMap iteration order decides which is returned, and the result is null
            // when none match.
            if(key.endsWith("@" + contextName)){
                delegate = viewDelegateList.get(key);
                break;
            }
        }
        return delegate;
    }
}
