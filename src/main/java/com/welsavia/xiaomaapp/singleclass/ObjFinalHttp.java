/*
 * Lazily creates one FinalHttp client on first request and hands that same instance to every later
 * caller.
 */
package com.welsavia.xiaomaapp.singleclass;

import net.tsz.afinal.FinalHttp;

/**
 * 单例模式结合FinalHttp
 */
public class ObjFinalHttp extends FinalHttp {
    private static ObjFinalHttp instance = null;

    private ObjFinalHttp() {

    }

    public static ObjFinalHttp getFinalHttp() {
        if (instance == null) {
            instance = new ObjFinalHttp();
        }
        return instance;
    }
}
