/*
 * Wraps the single base variety that stat code reads.
 */
package com.ralmeren.pkmn.data;

public record PkmnVarietySet(
    PkmnVariety baseVariety
) {}
