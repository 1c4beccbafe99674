package org.ixretia.wasp.webservice;

/**
 * Thrown when a service cannot be published.
 */
public class PublishException extends Exception {

    public PublishException(String message) {
        super(message);
    }
}
