package com.welsavia.xiaomaapp.interfaces;

/**    返回请求  记得调用  this.msg.what=this.Result_Fail;的 那个值！！！！！
 */
public interface ThreadInterfaceObj {
    /**
     * Implementations start an asynchronous request to url and report the outcome through a
     * Handler message.
     */
    void thread(String url);
}
