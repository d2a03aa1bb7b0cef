/*
 * Holds the product codes for store purchases. Only their position in SKUS matters, because miSdk
 * reads SKUS[index - 1] for the game's purchase index.
 */
package com.lanmerix.romem.mi.sdk;

public class purchaseConstant {
    private static final String SKU_FIRST_PACKAGE = "rome_first_package";
    private static final String SKU_SPARTANSK = "rome_spartansk";
    private static final String SKU_HANNIBAL = "rome_hannibal";
    private static final String SKU_CAESAR = "rome_caesar";

    private static final String SKU_100MEDALS = "rome_100medals";
    private static final String SKU_455MEDALS = "rome_455medals";
    private static final String SKU_1250MEDALS = "rome_1250medals";
    private static final String SKU_3350MEDALS = "rome_3350medals";

    private static final String SKU_FLAG = "rome_flag";
    private static final String SKU_HORUSEYES = "rome_horuseyes";
    private static final String SKU_GHULAM = "rome_ghulam";
    private static final String SKU_ACHILLESSHIELD = "rome_achillesshield";

    private static final String SKU_WEEK_PACKAGE = "rome_week_package";
    private static final String SKU_GENERAL_ATTILA = "rome_general_attila";
    private static final String SKU_GEMSTONE_PACKAGE = "rome_gemstone_package";
    private static final String SKU_PREMIUM_PASS = "rome_premium_pass";
    private static final String SKU_BEGINNER_PACKAGE = "rome_beginner_package";
    private static final String SKU_2ND_ANNIVERSARY_PACKAGE = "rome_2nd_anniversary_package";

    /**
     * Order is the contract. There are 21 entries, and purchase index n maps to position n-1:
     * index 16 reaches rome_week_package at position 15, and index 21 reaches
     * rome_2nd_anniversary_package. Positions 1, 13 and 14 (indices 2, 14 and 15) hold no product
     * name, which keeps the later codes at their positions. Inserting or removing an entry shifts
     * every following index.
     */
    public static String[] SKUS = {
            SKU_FIRST_PACKAGE,
            "",
            SKU_SPARTANSK,
            SKU_HANNIBAL,
            SKU_CAESAR,
            SKU_100MEDALS,
            SKU_455MEDALS,
            SKU_1250MEDALS,
            SKU_3350MEDALS,
            SKU_FLAG,
            SKU_HORUSEYES,
            SKU_GHULAM,
            SKU_ACHILLESSHIELD,
            "",
            "",
            SKU_WEEK_PACKAGE,
            SKU_GENERAL_ATTILA,
            SKU_GEMSTONE_PACKAGE,
            SKU_PREMIUM_PASS,
            SKU_BEGINNER_PACKAGE,
            SKU_2ND_ANNIVERSARY_PACKAGE
    };
}
