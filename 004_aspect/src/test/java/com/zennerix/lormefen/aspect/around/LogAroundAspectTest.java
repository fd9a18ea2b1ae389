/*
 * Wraps a plain Service in a proxy with LogAroundAspect, calls it, and checks both the returned
 * value or thrown exception and the captured console log.
 */
package com.zennerix.lormefen.aspect.around;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.aop.aspectj.annotation.AspectJProxyFactory;
import org.springframework.boot.test.rule.OutputCapture;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class LogAroundAspectTest {

    @Rule
    public OutputCapture output = new OutputCapture();

    public static class Service {
        @LogAround(keyName = "shop", operType = "order")
        public Object order(String user, int count) {
            return "ordered " + count;
        }

        /**
         * The method has no user parameter, so the admin expected in the log comes from the
         * annotation's user attribute.
         */
        @LogAround(keyName = "shop", user = "admin")
        public void fail() {
            throw new IllegalStateException("broken");
        }
    }

    private Service proxy() {
        AspectJProxyFactory factory = new AspectJProxyFactory(new Service());
        // Service implements no interface, so the proxy must subclass the class itself for the
        // cast to Service to work.
        factory.setProxyTargetClass(true);
        factory.addAspect(new LogAroundAspect());
        return factory.getProxy();
    }

    @Test
    public void returnsResultAndLogsUserParamsAndTime() {
        assertEquals("ordered 2", proxy().order("alice", 2));
        output.expect(containsString("操作人：alice"));
        output.expect(containsString("{user=alice, count=2}"));
        output.expect(containsString("系统是：shop"));
        // Any call that takes under a second logs a time that starts with "0.".
        output.expect(containsString("总耗时：0."));
    }

    @Test
    public void throwIsLoggedAndReachesTheCaller() {
        try {
            proxy().fail();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("broken", expected.getMessage());
        }
        // OutputCapture checks its expectations after the test ends, against everything captured,
        // so registering them after the call still works.
        output.expect(containsString("broken"));
        output.expect(containsString("操作人：admin"));
    }
}
