// Stand-in for the hosted chat service's SDK (Easemob/Huanxin): the callback of an asynchronous
// chat call such as login, logout or sending a message.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
