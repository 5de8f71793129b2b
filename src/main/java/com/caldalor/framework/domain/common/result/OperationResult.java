package com.caldalor.framework.domain.common.result;

/**
 * 业务操作结果（操作结果可能是错误信息，也可能是成功）<br/>
 */
public class OperationResult {

    /**
     * 空的操作结果代码
     */
    public static final Integer EMPTY_CODE = null;

    /**
     * 操作结果代码<br/>
     */
    public final Integer code;
    /**
     * 操作结果描述<br/>
     */
    public final String message;


    /**
     * 创建一个操作结果对象
     * 
     * @param code 操作结果代码
     * @param message 操作结果描述
     */
    public OperationResult(String type, Integer code, String message) {
        // code may be null, as EMPTY_CODE is, so unboxing it to an int throws
        // NullPointerException.
        this.code = code;
        this.message = message;
    }
}
