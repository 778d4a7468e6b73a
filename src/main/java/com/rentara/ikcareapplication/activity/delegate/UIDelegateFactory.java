/*
 * Singleton factory that creates delegates and registers each one in the inherited static map. The
 * key is the delegate class name, then "@", then the bound class name. A later lookup with the
 * same pair returns that instance.
 */
package com.rentara.ikcareapplication.activity.delegate;

/**
 * 产生UIDelegate对象的工厂类
 */

public class UIDelegateFactory extends DelegateProduceFactory {

    private static volatile UIDelegateFactory uiDelegateFactory;

    private UIDelegateFactory() {

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked null check see a fully built
     * instance, and the locked recheck stops two threads from creating two factories.
     */
    public static UIDelegateFactory getInstance() {
        if (uiDelegateFactory == null) {
            synchronized (UIDelegateFactory.class) {
                if (uiDelegateFactory == null) {
                    uiDelegateFactory = new UIDelegateFactory();
                }
            }
        }
        return uiDelegateFactory;
    }

    /**
     * 根据类型创建Delegate 并与指定的类绑定保存
     * <p>
     * 缺点 所有的类型都保存在枚举中 只要有新的类型引入 必须添加新的枚举
     *
     * @param delegateType
     * @param clazz
     * @return
     */
    public Delegate createDelegate(DelegateType delegateType, Class clazz) {
        Delegate delegate = null;
        // Registering a second delegate of the same type for the same bound class replaces the
        // earlier map entry under that key.
        switch (delegateType) {
            case Activity:
                delegate = new ActivityDelegate();
                createViewDelegate(delegate, clazz);
                break;
            case Fragment:
                delegate = new FragmentDelegate();
                createViewDelegate(delegate, clazz);
                break;
        }
        return delegate;
    }


    /**
     * Reflective creation needs an accessible no-argument constructor; on either caught exception
     * the trace is printed, nothing is registered and null is returned.
     */
    public Delegate createDelegate(Class<? extends Delegate> cls, Class clazz) {
        try {
            Delegate uiCallback = cls.newInstance();
            createViewDelegate(uiCallback, clazz);
            return uiCallback;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
