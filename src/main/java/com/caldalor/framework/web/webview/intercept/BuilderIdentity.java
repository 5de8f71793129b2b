/*
 * Returns the builder it is given unchanged; backs BuilderOperator.IDENTITY.
 */
package com.caldalor.framework.web.webview.intercept;

public final class BuilderIdentity {
    public static InterceptWebViewClient.InterceptorBuilder identity(InterceptWebViewClient.InterceptorBuilder builder) {
        return builder;
    }
}
