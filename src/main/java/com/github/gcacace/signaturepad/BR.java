package com.github.gcacace.signaturepad;

/**
 * A utility class listing the generated Binding identifiers
 */
public class BR {
    /**
     * Not a real variable but a hook that we can use to initialize our binding framework.
     */
    public static final int _all = 0;
    /**
     * Generated Binding identifier for variable: eData.
     */
    public static final int eData = 1;
    /**
     * Generated Binding identifier for variable: onItemClick.
     */
    public static final int onItemClick = 2;

}
