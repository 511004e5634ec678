package org.ow2.proed.graphModel.exception;

/**
 * <p>Description: Thrown when a participant is given a type other than HUMAN or SYSTEM.</p>
 */
public class ParticipantTypeException extends Exception {

    private static final long serialVersionUID = -2270398741960915531L;

    /**
     * Carries only a message, supplied by the caller; no cause is kept.
     */
    public ParticipantTypeException(String message) {
        super(message);
    }
}
