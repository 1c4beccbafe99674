package org.ixretia.wasp;

import javax.wsdl.Definition;

import org.ixretia.wasp.webservice.PublishException;

/**
 * Service manager interface.
 */
public interface IServiceManager {

    /**
     * Service manager action event target.
     */
    public static final String ACTION_THREAD_TIMER = "java.util.Timer";     // NOI18N

    /**
     * Add a new service manager listener.
     *
     * @param listener The listener.
     */
    void addServiceManagerListener(ServiceManagerListener listener);

    /**
     * Remove the listener.
     *
     * @param listener The listener.
     */
    void removeServiceManagerListener(ServiceManagerListener listener);

    /**
     * Invoke service manager listeners on 'onObtainImplementation' event.
     *
     * @param className the name of the class to instantiate.
     * @param loader the class loader to load the class.
     * @exception InstantiationException if the specified class can't be
     *   instantiated due to any reason.
     * @exception IllegalAccessException if the specified class' constructor
     *   can't be accessed for any reason.
     * @exception ClassNotFoundException if the specified class can't be found
     *   for any reason.
     */
    Object invokeListenersOnObtainImplamentation(String className,
                                                        ClassLoader loader)
        throws InstantiationException, IllegalAccessException,
        ClassNotFoundException;

    /**
     * Invoke service manager listeners on 'onGenerateWSDL'.
     * @param event event object holding event parameters
     * @return generated WSDL definition
     * @throws PublishException if something bad happen
     */
    Definition invokeListenersOnGenerateWSDL(ServiceManagerListener.WSDLGenerationEvent event)
        throws PublishException;

    /**
     * Wait until the initializing threads have finished.
     */
    void waitForInitializingThreads();

}
