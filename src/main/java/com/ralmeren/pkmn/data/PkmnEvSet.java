package com.ralmeren.pkmn.data;

/**
 * Per-stat values for the split-special layout.
 */
public record PkmnEvSet(int hp, int attack, int defense, int spAttack, int spDefense) {
}
