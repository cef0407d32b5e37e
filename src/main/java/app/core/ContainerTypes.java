/*
 * Integer codes and string names for kinds of content container, kept in one place so that code
 * which matches or builds containers compares against a single set of values.
 */
package app.core;

public class ContainerTypes {
    public static final int containerType1031 = 1031;
    public static final int containerType1071 = 1071;
    public static final int containerType201 = 201;
    public static final int containerType1051 = 1051;
    public static final int containerType1000 = 1000;
    public static final int containerType1041 = 1041;
    public static final String bannerContainerName = "container-banner";
    public static final int containerType1012 = 1012;
    public static final int containerType1062 = 1062;
    public static final int containerType1021 = 1021;
    public static final int containerType200 = 200;
    public static final int containerType1061 = 1061;
    /**
     * Holds the same string as threeColumnContainerName, so both constants select the same
     * container.
     */
    public static final String threeColumnContainerAlias = "container-threeColumn";
    public static final int containerType10001 = 10001;
    public static final String flowContainerName = "container-flow";
    public static final int containerType1013 = 1013;
    public static final String fourColumnContainerName = "container-fourColumn";
    public static final int containerType1011 = 1011;
    public static final String threeColumnContainerName = "container-threeColumn";
}
