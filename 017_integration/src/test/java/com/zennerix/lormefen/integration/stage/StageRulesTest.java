/*
 * Checks that a context holding StageRegistry refuses to start for three kinds of bad @Stage bean,
 * and how StagePipelineProperties builds queue keys. Each failing case refreshes a fresh context,
 * requires the refresh to throw, and compares the deepest cause's message, cut at its first colon,
 * with the expected text.
 */
package com.zennerix.lormefen.integration.stage;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class StageRulesTest {

    public abstract static class Handler implements StageHandler<String> {
        public Class<String> getPayloadClass() {
            return String.class;
        }

        public StageProcessResult handle(Task<String> task) {
            return StageProcessResult.end();
        }
    }

    @Stage("x")
    public static class NoHandler {
    }

    @Stage(" ")
    public static class Blank extends Handler {
    }

    @Stage("a")
    public static class A1 extends Handler {
    }

    /**
     * The expected duplicate message names stage a for this pair, so the surrounding space does
     * not make " a" a separate stage.
     */
    @Stage(" a")
    public static class A2 extends Handler {
    }

    private static void fails(String message, Class<?>... beans) {
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.register(StageRegistry.class);
            context.register(beans);
            context.refresh();
            // fail() throws an AssertionError, which is not an Exception, so it escapes the catch
            // below and fails the test if the refresh succeeded.
            fail();
        } catch (Exception e) {
            Throwable root = e;
            while (null != root.getCause()) {
                root = root.getCause();
            }
            // Everything from the first colon on is dropped, so only the leading text of the root
            // message has to match.
            assertEquals(message, root.getMessage().replaceAll(":.*", ""));
        }
    }

    @Test
    public void registryRejectsNonHandlersBlankAndDuplicateNames() {
        fails("@Stage bean must implement StageHandler", NoHandler.class);
        fails("@Stage value cannot be empty", Blank.class);
        fails("Duplicate stage handler for stage=a", A1.class, A2.class);
    }

    @Test
    public void keyRules() {
        StagePipelineProperties properties = new StagePipelineProperties();
        // With the defaults, the stage name is wrapped in braces and there is no prefix. Turning
        // useHashTag off drops the braces, and the prefix goes in front.
        assertEquals("queue:{a}:ready", properties.key("a", "ready"));
        properties.setUseHashTag(false);
        properties.setKeyPrefix("app:");
        assertEquals("app:queue:a:ready", properties.key("a", "ready"));
    }
}
