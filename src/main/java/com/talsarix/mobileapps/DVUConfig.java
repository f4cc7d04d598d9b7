package com.talsarix.mobileapps;

/**
 * A named configuration of the app and its web addresses.
 */
public class DVUConfig {
    private final String name;

    public DVUConfig(String name) {
        this.name = name;
    }

    /**
     * The production web address. The real portal host is not known here, so this is a
     * placeholder made from the configuration's name (see README).
     */
    public String domainProd() {
        return "https://" + name + ".example.org";
    }
}
