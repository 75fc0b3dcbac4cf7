/*
 * Ranks a probability on four steps, each with a label read from string resources through
 * EagleApp's context when the enum class first loads. That context must exist before first use,
 * and labels keep the language in effect at that moment.
 */
package com.lorletia.eaglesecurity_free.util.enums.security;

import com.lorletia.eaglesecurity_free.EagleApp;
import com.lorletia.eaglesecurity_free.R;

public enum ProbabilityLevel {

    NO_CONNECTION(getString(R.string.enum_probability_noInfo)),
    LOW(getString(R.string.enum_probability_low)),
    MEDIUM(getString(R.string.enum_probability_medium)),
    HIGH(getString(R.string.enum_probability_high));

    String name;

    ProbabilityLevel(String name)
    {
        this.name = name;
    }

    private static String getString(int id) {
        return EagleApp.getContext().getString(id);
    }

    public String getName() {
        return name;
    }
}
