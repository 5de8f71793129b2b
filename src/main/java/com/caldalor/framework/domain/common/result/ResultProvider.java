package com.caldalor.framework.domain.common.result;

import app.rx.activity.Transformer;

/**
 * 业务操作结果的提供者<br/>
 */
public interface ResultProvider extends Transformer<Void, OperationResult> {
    /**
     * 获取业务操作的结果(操作结果可能是错误信息，也可能是成功)<br/>
     * 
     * @return 操作结果
     */
    OperationResult load(Void unused);
}
