/*
 * Immutable outcome a stage returns to say whether its task stays, moves to a named stage or
 * finishes. KEEP and END are shared instances with no next stage; only next() builds a new object,
 * and it carries a trimmed, non-blank stage name.
 */
package com.zennerix.lormefen.integration.stage;

import org.springframework.util.StringUtils;

/**
 * 阶段执行结果，决定任务在当前阶段后的去向。
 */
public final class StageProcessResult {

    public enum Action {
        /**
         * 保持在当前阶段。
         */
        KEEP,
        /**
         * 进入指定的下一阶段。
         */
        NEXT,
        /**
         * 结束流水线，不再执行后续阶段。
         */
        END
    }

    /**
     * These can be shared because they hold no data, and getNextStage returns null for them.
     */
    private static final StageProcessResult KEEP_RESULT = new StageProcessResult(Action.KEEP, null);
    private static final StageProcessResult END_RESULT = new StageProcessResult(Action.END, null);

    private final Action action;
    private final String nextStage;

    private StageProcessResult(Action action, String nextStage) {
        this.action = action;
        this.nextStage = nextStage;
    }

    public static StageProcessResult keep() {
        return KEEP_RESULT;
    }

    public static StageProcessResult end() {
        return END_RESULT;
    }

    public static StageProcessResult next(String nextStage) {
        if (!StringUtils.hasText(nextStage)) {
            throw new IllegalArgumentException("nextStage cannot be blank");
        }
        // Blank names are rejected, and " audit " is stored as "audit".
        return new StageProcessResult(Action.NEXT, nextStage.trim());
    }

    public Action getAction() {
        return action;
    }

    public String getNextStage() {
        return nextStage;
    }
}
