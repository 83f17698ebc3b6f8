/*
 * Stand-in for the QQ open SDK's callback (com.tencent.tauth.IUiListener): the answer of a QQ
 * sign-in or QQ API call.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
