package com.ralmeren.pkmn.data;

/**
 * Locates a record by its start offset, whether it is in the party, its box index and its size.
 */
public record PkmnContainerData(int basePos, boolean inParty, int boxIndex, int dataSize) {

}
