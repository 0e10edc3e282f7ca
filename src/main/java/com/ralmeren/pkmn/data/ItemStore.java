package com.ralmeren.pkmn.data;

/**
 * Selects which item container is meant: MAIN_BAG or PC.
 */
public enum ItemStore {
    MAIN_BAG,
    PC
}
