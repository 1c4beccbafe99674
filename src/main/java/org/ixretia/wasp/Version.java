package org.ixretia.wasp;

/**
 * Holds product identification; every string is built once when the class initializes, so later
 * changes to the system properties are not reflected.
 */
public class Version {

    /** Product name. */
    public static final String productName = "WASP";            // NOI18N

    /** Code name. */
    public static final String codeName = "Acme Server for Java"; // NOI18N

    /** build <buildtime> text marker. */
    public static final String build = "SSJ-5.5-20070803-0931"; // NOI18N

    /** Major version number. */
    public static final String implVersion = "5.5";   //$NON-NLS-1$
    /**
     * Used in getVersion and in the description, while implVersion appears only in the
     * description.
     */
    public static final String ifaceVersion = "5.5";  //$NON-NLS-1$

    /** Short Java version. */
    public static final String javaVersion =
        System.getProperty("java.version");

    /** OS version information. */
    public static final String osName = System.getProperty("os.name");
    /**
     * System.getProperty returns null for an unset property, and concatenation then writes the
     * text null into the version string.
     */
    public static final String osVersion = System.getProperty("os.version");

    /** Full server version string, including platform details. */
    private static final String version =
        codeName + "/" + ifaceVersion + " " +
        "(Java/" + javaVersion + "; " + osName + "/" + osVersion + "; " + "build " + build + ")";

    /** Description. */
    private static final String description =
        codeName + " (build " + build + ")\n" +
        "     interface version " + ifaceVersion + "\n" +
        "     implementation version " + implVersion;

    /** Copyright message. */
    private static final String copyright =
        "Copyright (c) 2001-2004 Acme Corp., http://www.vendor.example/";

    /** Returns server version name and version/platform details.
     * @return version name with version details, including platform.
     */
    public static String getVersion() { return version ; }

    /** Returns description. @return description */
    public static String getVersionDescription() { return description; }

    /** Returns copyright. @return copyright */
    public static String getCopyright() { return copyright; }

    /** Returns build build identification. @return build identification. */
    public static String getBuildtime() { return build; }

}
