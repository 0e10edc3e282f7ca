package com.ralmeren.pkmn.data;

/**
 * Base stats with the special stat split into spAttack and spDefense.
 */
public record PkmnBaseStats(int hp, int attack, int defense, int spAttack, int spDefense, int speed) {}
