// Stand-in for the Xinge push SDK (com.tencent.android.tpush), which no registry here serves:
// see README, Stand-ins.
package com.tencent.android.tpush;

/** The answer to a registration or unregistration. */
public interface XGIOperateCallback {

  void onSuccess(Object data, int flag);

  void onFail(Object data, int errCode, String msg);
}
