/*
 * The two SDK observables: public (results for the game, e.g. SDKObserver) and internal
 * (commands between SDK modules).
 */
package com.galnotra.sdk.base.observer;

public class Observables {

    private static final BaseObservable<BaseObserver> sPublic = new BaseObservable<>();
    private static final BaseObservable<BaseObserver> sInternal = new BaseObservable<>();

    public static BaseObservable<BaseObserver> getPublic() {
        return sPublic;
    }

    public static BaseObservable<BaseObserver> getInternal() {
        return sInternal;
    }
}
