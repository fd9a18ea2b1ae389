/*
 * Checks that extract() uses the parameters given to the constructor, while refresh runs
 * extraction with the parameters passed to it without replacing the stored ones.
 */
package com.zennerix.lormefen.cache.refresh;

import com.zennerix.lormefen.cache.Updater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AbstractRefreshDataExtractorTest {

    @Test
    public void extractUsesConstructorParametersAndRefreshTheGivenOnes() {
        List<Object> seen = new ArrayList<>();
        AbstractRefreshDataExtractor<Object> extractor =
                new AbstractRefreshDataExtractor<Object>(Collections.singletonMap("id", 1)) {
                    @Override
                    protected Object extract(Map<String, Object> parameters) {
                        seen.add(parameters.get("id"));
                        return parameters.get("id");
                    }

                    @Override
                    public Updater getUpdater() {
                        return null;
                    }
                };
        assertEquals(1, extractor.extract());
        // Runs extract once with id 2, which is how 2 enters the recorded list.
        extractor.refresh(Collections.singletonMap("id", 2));
        // Still 1: the constructor's parameters were kept.
        assertEquals(1, extractor.extract());
        assertEquals(java.util.Arrays.asList(1, 2, 1), seen);
    }
}
