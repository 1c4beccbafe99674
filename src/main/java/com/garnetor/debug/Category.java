package com.garnetor.debug;

import java.util.logging.Logger;

/**
 * Named logging category; the messages go to the JDK logger of the same name.
 */
public class Category
{
    private final Logger logger;

    private Category(Logger logger)
    {
        this.logger = logger;
    }

    /**
     * Returns the logging category of this name.
     */
    public static Category getCategory(String name)
    {
        return new Category(Logger.getLogger(name));
    }
}
