package com.zennerix.lormefen.integration.stage;

/**
 * 阶段流水线队列：每个阶段有 pending、processing、dead 三部分
 */
public interface PipelineQueue {

    /**
     * 取出一个待处理任务并移入处理中，没有时返回null
     */
    String fetch(String stage);

    /**
     * 从处理中移除该任务
     */
    void ack(String stage, String processingJson);

    /**
     * 放入阶段的待处理部分
     */
    void push(String stage, String json);

    /**
     * 从 ackStage 的处理中移除，并把 targetJson 放入 targetStage 的待处理部分
     */
    void ackAndPush(String ackStage, String processingJson, String targetStage, String targetJson);

    /**
     * 从处理中移除，并把 deadJson 放入该阶段的死信部分
     */
    void ackAndPushDead(String ackStage, String processingJson, String deadJson);

    /**
     * 把最多 limit 个处理中任务放回待处理，返回放回的个数
     */
    long recoverProcessing(String stage, int limit);

    Long pendingSize(String stage);

    Long processingSize(String stage);

    Long deadSize(String stage);

    Long totalSize(String stage);
}
