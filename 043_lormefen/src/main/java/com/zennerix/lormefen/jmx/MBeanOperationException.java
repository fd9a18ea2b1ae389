/*
 * Unchecked exception for failures in MBean operations: callers need not declare or catch it, and
 * each constructor hands its message and cause straight to RuntimeException.
 */
package com.zennerix.lormefen.jmx;

/**
 * MBeanOperation上发生的异常
 * 
 */
public class MBeanOperationException extends RuntimeException {
	
	/**
	 * Fixed so serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = -7322890367163093493L;

	public MBeanOperationException() {
        super();
    }

    /**
     * 包含异常信息和堆栈信息
     * 
     * @param message
     * @param cause
     */
    public MBeanOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * 只包含异常信息
     * 
     * @param message
     */
    public MBeanOperationException(String message) {
        super(message);
    }

    /**
     * 只包含堆栈信息
     * 
     * @param cause
     */
    public MBeanOperationException(Throwable cause) {
        super(cause);
    }

}
