package org.ow2.proed.graphModel.exception;

/**
 * <p>Description: Thrown when a transition is built or changed with a missing end.</p>
 */
public class TransitionException extends Exception {

    private static final long serialVersionUID = 4209611930275381012L;

    /**
     * Transition builds the message from the TransitionNoSourceERROR or TransitionNoTargetERROR
     * property.
     */
    public TransitionException(String message) {
        super(message);
    }
}
