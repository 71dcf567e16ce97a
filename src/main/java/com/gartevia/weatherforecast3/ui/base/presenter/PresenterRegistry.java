/*
 * Maps string keys to presenter classes in one process-wide instance. register stores a class
 * under a key; createPresenter then instantiates that class by reflection and attaches the given
 * view.
 */
package com.gartevia.weatherforecast3.ui.base.presenter;

import com.utils.Logger;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.BasePresenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.Presenter;
import com.gartevia.weatherforecast3.ui.base.presenter.mvp.PresenterView;

import java.util.HashMap;

public class PresenterRegistry {
    private static PresenterRegistry instance;
    private HashMap<String, Class<?>> presenterClasses;

    private PresenterRegistry() {
        presenterClasses = new HashMap<>();
    }

    public static PresenterRegistry getInstance() {
        if(instance == null) {
            synchronized (PresenterRegistry.class) {
                instance = new PresenterRegistry();
            }
        }
        return instance;
    }

    /**
     * The first class registered under a key wins, and later calls with the same key are ignored.
     * Returns this so calls can be chained.
     */
    public PresenterRegistry register(String key, Class<?> presenterClass) {
        if(!presenterClasses.containsKey(key))
            presenterClasses.put(key, presenterClass);
        return this;
    }

    public synchronized Presenter createPresenter(String presenterKey, PresenterView view) {
        Class<?> clazz = presenterClasses.get(presenterKey);
        BasePresenter presenter = null;
        try {
            // Needs an accessible no-argument constructor. An unknown key gives a null class and a
            // NullPointerException, which is logged and yields null. A class that isn't a
            // BasePresenter throws ClassCastException, which is not caught here.
            presenter = (BasePresenter) clazz.newInstance();
            presenter.attachView(view);
        } catch (InstantiationException | IllegalAccessException | NullPointerException e) {
            Logger.logError(e);
        }
        return presenter;
    }
}
