/*
 * Describes a chain of edits to a PkmnDataView. Each setter returns a PkmnDataViewChange so that
 * calls can be chained, and getResult yields the resulting view.
 */
package com.ralmeren.pkmn.saves;

import com.ralmeren.pkmn.data.PkmnDataView;
import com.ralmeren.pkmn.data.PkmnDvSet;
import com.ralmeren.pkmn.data.PkmnMoveData;
import com.ralmeren.pkmn.data.PkmnMoveSlot;

public interface PkmnDataViewChange {

    PkmnDataViewChange setNickName(String nickName);

    PkmnDataView getResult();

    PkmnDataViewChange setDv(PkmnDvSet dvSet);

    PkmnDataViewChange setMove(PkmnMoveSlot moveSlot, PkmnMoveData moveData);
}
