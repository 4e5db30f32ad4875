// Stand-in for the afinal library's AjaxCallBack (no registry serves it): the answer of a FinalHttp
// request; all three methods are called on the main looper and do nothing by default.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {
	public AjaxCallBack() {
	}

	public void onStart() {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
