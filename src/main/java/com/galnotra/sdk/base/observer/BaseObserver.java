/*
 * Receiver of BaseObservable notifications. update gets the message given to
 * notifyObservers(Object) as is; for notifyCmd(cmd, args...) it gets Object[]{cmd, args...}.
 * Subclasses decode the message (e.g. by the code in element 0) into their own callbacks.
 */
package com.galnotra.sdk.base.observer;

public abstract class BaseObserver {

    protected abstract void update(Object msg);
}
