/*
 * Base for presenters that reach their view through a dynamic proxy instead of calling the view
 * directly. attachView records the view and builds a proxy over every interface its class
 * implements. The proxy forwards each call to whichever view is attached at that moment. After
 * detachView it logs an error and returns null instead of calling the view.
 */
package com.dradavik.gamesdk.mvp;

import com.dradavik.gamesdk.tools.SdkLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class BasePresenter<V extends BaseView> {

    private V view;
    private V viewProxy;


    public V getViewProxy() {
        return viewProxy;
    }

    public void attachView(V baseView) {
        this.view = baseView;
        //代理一下，免得view为空时出现空指针
        viewProxy = (V) Proxy.newProxyInstance(baseView.getClass().getClassLoader(), baseView.getClass().getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Reads the field at call time, so an older proxy also follows later attach and
                // detach calls.
                V v = view;
                if (view == null) {
                    SdkLogger.error("BasePresenter's view is null");
                    return null;
                }
                try {
                    return method.invoke(v, args);
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            private <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
                throw (T) throwable;
            }

        });
    }

    public void detachView() {
        this.view = null;
    }


}
