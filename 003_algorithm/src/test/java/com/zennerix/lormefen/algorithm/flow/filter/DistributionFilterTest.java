/*
 * Tests DistributionFilter in a minimal Spring context that holds only NumericalConfiguration and
 * the filter. Each case wraps a RequestModel in a FilterInvocation, runs the filter, then reads
 * the flow rates it wrote back into the same model objects. The cases cover a test list alone, a
 * formal list alone, and both lists together.
 */
package com.zennerix.lormefen.algorithm.flow.filter;

import com.zennerix.lormefen.algorithm.NumericalModel;
import com.zennerix.lormefen.algorithm.RequestModel;
import com.zennerix.lormefen.algorithm.config.NumericalConfiguration;
import com.zennerix.lormefen.algorithm.flow.FilterInvocation;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.assertEquals;

public class DistributionFilterTest {

    /**
     * One context is shared by all tests and closed once after the class. The expected numbers
     * assume the field defaults: testFlow 0.2, defaultOpenPv 500, threshold3 50 and personalFactor
     * 0.5.
     */
    private static final AnnotationConfigApplicationContext CONTEXT =
            new AnnotationConfigApplicationContext(NumericalConfiguration.class, DistributionFilter.class);

    @AfterClass
    public static void close() {
        CONTEXT.close();
    }

    /**
     * Sets only the PV, so every flow rate starts at 0 until the filter writes it.
     */
    private static List<NumericalModel> models(long... pvs) {
        List<NumericalModel> list = new ArrayList<>();
        for (long pv : pvs) {
            NumericalModel model = new NumericalModel();
            model.setPreGroupDatePv(pv);
            list.add(model);
        }
        return list;
    }

    private static RequestModel<Object> filter(List<NumericalModel> test, List<NumericalModel> formal) {
        RequestModel<Object> request = new RequestModel<>();
        request.setTestList(test);
        request.setFormalList(formal);
        // The filter changes the models in place, so returning the same request lets the callers
        // read the results.
        CONTEXT.getBean(DistributionFilter.class).intercept(new FilterInvocation(request));
        return request;
    }

    @Test
    public void testListOnlyOwnsTheWholeBudget() {
        // threshold3 50 over the default open PV 500 gives 0.1 each; the leftover is spread evenly
        RequestModel<Object> request = filter(models(200, 200, 200), null);
        for (NumericalModel model : request.getTestList()) {
            // Three units at 0.1 use 0.3, and the remaining 0.7 split three ways adds about 0.2333
            // each, giving 1/3 per unit.
            assertEquals(1.0 / 3, model.getFlowRate(), 1e-9);
        }
    }

    @Test
    public void formalListOnlyDecays() {
        RequestModel<Object> request = filter(null, models(0, 0, 0));
        // The expected rates fit each unit taking personalFactor of what is left, with the last
        // unit taking the rest: 0.5 of 1, then 0.5 of 0.5, then the remaining 0.25. A single unit
        // gets all of it.
        assertEquals(0.5, request.getFormalList().get(0).getFlowRate(), 1e-9);
        assertEquals(0.25, request.getFormalList().get(1).getFlowRate(), 1e-9);
        assertEquals(0.25, request.getFormalList().get(2).getFlowRate(), 1e-9);
        assertEquals(1.0, filter(null, models(0)).getFormalList().get(0).getFlowRate(), 1e-9);
    }

    @Test
    public void bothListsGiveTheTestFlowToTestAndTheRestToFormal() {
        RequestModel<Object> request = filter(models(1000, 100), models(0));
        // 50 / 1000 = 0.05 for every test unit
        assertEquals(0.05, request.getTestList().get(0).getFlowRate(), 1e-9);
        assertEquals(0.05, request.getTestList().get(1).getFlowRate(), 1e-9);
        // The test units use 0.1 in total, and the one formal unit gets the remaining 0.9, which
        // is more than the 0.8 that 1 - testFlow alone would leave.
        assertEquals(0.9, request.getFormalList().get(0).getFlowRate(), 1e-9);
    }
}
