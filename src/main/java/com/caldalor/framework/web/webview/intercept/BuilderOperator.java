/*
 * Maps an InterceptorBuilder to a builder; IDENTITY returns its argument untouched.
 */
package com.caldalor.framework.web.webview.intercept;

public interface BuilderOperator {

    BuilderOperator IDENTITY = BuilderIdentity::identity;

    InterceptWebViewClient.InterceptorBuilder apply(InterceptWebViewClient.InterceptorBuilder builder);
}
