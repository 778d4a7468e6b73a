/*
 * Base for the request classes. loadData stores the call's arguments, marks a load as in progress
 * and runs the subclass's loadDataRunning, which sends a request through the shared KBPClient. The
 * constructor registers the instance on the default EventBus, so a subclass's onEventAsync
 * receives the reply event on a background thread and passes it to loadResult. loadResult stores
 * the reply, clears the loading flag and calls every added DataResultListener. close removes the
 * registration and drops the result and the listeners.
 */
package com.rentara.ikcareapplication.data.listener;

import com.rentara.ikcareapplication.kbp.SuperKBP;
import com.telrerex.kbplibrary.KBPClient;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 描述: 抽象类,只要继承就可以取KBPClient所有的数据类
 */
public abstract class BaseData<T extends SuperKBP> {

    public static final KBPClient mKBPClient = KBPClient.getInstance();

    //loadData传进来的参数
    private Object[] data;
    //数据获取的状态,加载中为true,拿到数据后isLoadData设置成false
    private boolean isLoadData = false;
    private final HashSet<DataResultListener> resultSets;
    //最后的数据,可以判断返回值是否为null
    private T result;

    protected BaseData() {
        super();
        //注册到EventBus,接收onEventAsync回调
        EventBus.getDefault().register(this);
        resultSets = new HashSet();
    }

    //数据加载的模式,这里默认是单一模式,每次加载数据前都会判断时候加载中.如果设置成多种模式,就不会判断了
    public void setLoadMod(LoadMod loadMod) {
        this.loadMod = loadMod;
    }

    //数据加载的模式,这里默认是单一模式,每次加载数据前都会判断时候加载中.如果设置成多种模式,就不会判断了
    private LoadMod loadMod = LoadMod.SINGLE;

    public enum LoadMod {
        SINGLE, MULTIPLE
    }

    //数据是否正在加载
    public boolean isLoadData() {
        return isLoadData;
    }

    //数据是否加载成功
    public boolean isLoadSuccess() {
        // Success means a reply has arrived and its result code is 0; the result is null before
        // any reply and after loadData clears it.
        return result == null ? false : result.getMyResCode() == 0;
    }

    //数据的结果
    public T getResult() {
        return result;
    }

    //这个方法,传递过来的参数,一般每个子类的loadDataRunning()都需要
    public void loadData(Object... data) {
        // In SINGLE mode, a call made while an earlier request still awaits its reply is dropped,
        // not queued; in MULTIPLE mode every call sends, and the newer arguments replace the old
        // ones.
        if (loadMod != LoadMod.SINGLE || !isLoadData()) {
            this.data = data;
            isLoadData = true;
            //先置空,详细可参考private boolean isLoadData 属性
            result = null;
            loadDataRunning();
        }
    }

    //从属性值中获取,每次重写的时候,几乎都要取取这个值
    public <R> R getParam(int index) {
        if (data == null) {
            throw new NullPointerException("Param is null! Please add some param when use loadData()");
        }
        // Example: after loadData("a", "b"), getParam(2) fails this check (1 < 2) with
        // IllegalArgumentException. A negative index passes the check, and the array access throws
        // instead. The cast is unchecked, so a wrong argument type only fails where the caller
        // assigns the value.
        if (data.length - 1 < index) {
            throw new IllegalArgumentException("Your param length is:" + data.length + ",but index is:" + index);
        }
        return data == null ? null : (R) data[index];
    }

    //加载数据方法
    protected abstract void loadDataRunning();

    //使用方式,在使用的地方:addDataResultListener(public void loadResult(SuperKBP result))
    public void addDataResultListener(DataResultListener<T> dataResult) {
        synchronized (resultSets) {
            resultSets.add(dataResult);
        }
    }

    public void removeDataResultListener(DataResultListener<T> dataResult) {
        synchronized (resultSets) {
            resultSets.remove(dataResult);
        }
    }

    protected void loadResult(T result) {
        this.result = result;
        isLoadData = false;
        // Listeners run on the EventBus thread; the loop walks a copy taken under the set's lock.
        Iterator<DataResultListener> iters;
        synchronized (resultSets) {
            iters = new HashSet<DataResultListener>(resultSets).iterator();
        }
        while (iters != null && iters.hasNext()) {
            iters.next().loadResult(result);
        }
    }

    public void close() {
        EventBus.getDefault().unregister(this);
        //清空下jvm内存资源
        result = null;
        synchronized (resultSets) {
            resultSets.clear();
        }
    }
}
