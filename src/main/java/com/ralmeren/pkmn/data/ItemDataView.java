package com.ralmeren.pkmn.data;

/**
 * An item's metadata together with the quantity held.
 */
public record ItemDataView(ItemInfo info, int quantity) {
}
