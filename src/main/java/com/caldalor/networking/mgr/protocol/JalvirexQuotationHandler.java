package com.caldalor.networking.mgr.protocol;

/**
 * Quotation service on TK frames; payloads are decoded by branch and function number.
 */
public class JalvirexQuotationHandler extends TkCacheProtocol {

  public JalvirexQuotationHandler(String key_prefix, String key_suffix) {
    super(key_prefix, key_suffix);
  }
}
