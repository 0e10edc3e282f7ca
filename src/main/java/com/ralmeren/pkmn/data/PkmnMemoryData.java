package com.ralmeren.pkmn.data;

/**
 * Locates one record: its container, its own offset, its index and its nickname offset.
 */
public record PkmnMemoryData(PkmnContainerData containerData, int basePos, int index, int nicknamePos) {

}
