package org.ixretia.wasp;

import java.util.EventObject;

import javax.wsdl.Definition;

import org.ixretia.wasp.webservice.PublishException;

/**
 * Service manager listener, told of the service manager's events.
 */
public interface ServiceManagerListener {

    /**
     * Event of the 'onGenerateWSDL' notification.
     */
    public static class WSDLGenerationEvent extends EventObject {

        public WSDLGenerationEvent(Object source) {
            super(source);
        }
    }

    /**
     * Called when an implementation of a service class is needed.
     *
     * @param className the name of the class to instantiate.
     * @param loader the class loader to load the class.
     * @return the implementation object.
     */
    Object onObtainImplementation(String className, ClassLoader loader)
        throws InstantiationException, IllegalAccessException,
        ClassNotFoundException;

    /**
     * Called when the WSDL of a service is generated.
     *
     * @param event event object holding event parameters
     * @return generated WSDL definition
     * @throws PublishException if something bad happen
     */
    Definition onGenerateWSDL(WSDLGenerationEvent event)
        throws PublishException;
}
