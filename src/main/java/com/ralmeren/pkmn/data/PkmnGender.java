package com.ralmeren.pkmn.data;

/**
 * UNKNOWN covers genderless species, as GR_GENLESS shows.
 */
public enum PkmnGender {
    UNKNOWN, MALE, FEMALE;

}
