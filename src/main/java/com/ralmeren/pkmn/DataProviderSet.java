package com.ralmeren.pkmn;

import com.ralmeren.pkmn.data.provider.ItemInfoProvider;
import com.ralmeren.pkmn.data.provider.PkmnMoveInfoProvider;
import com.ralmeren.pkmn.data.provider.PkmnSpeciesProvider;

/**
 * Gives read-only access to the lookup providers without AppContext's navigation.
 */
public interface DataProviderSet {
    PkmnSpeciesProvider getPkmnSpeciesProvider();
    PkmnMoveInfoProvider getPkmnMoveInfoProvider();
    ItemInfoProvider getItemInfoProvider();

}
