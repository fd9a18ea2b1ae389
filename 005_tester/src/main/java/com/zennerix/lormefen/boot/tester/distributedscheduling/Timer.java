/*
 * Declares a single action, execute, that takes and returns nothing.
 */
package com.zennerix.lormefen.boot.tester.distributedscheduling;

public interface Timer {

	void execute();
}
