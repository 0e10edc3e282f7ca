package com.ralmeren.pkmn.data;

/**
 * Ties a species index to its gender rule, level curve and varieties.
 */
public record PkmnSpecies(int index, PkmnGenderRatio genderRatio, ExperienceType experienceType, PkmnVarietySet varieties) {
}
