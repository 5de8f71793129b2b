package com.caldalor.networking.mgr.protocol;

/**
 * Quotation service on TK frames; payloads are decoded by branch and function number.
 */
public class JalvirexQuotationHandler extends TkCacheProtocol {

  public JalvirexQuotationHandler(String username, String password) {
    super(username, password);
  }
}
