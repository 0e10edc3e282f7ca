package com.ralmeren.pkmn.data;

import com.ralmeren.pkmn.saves.GameVersion;

public record PkmnMoveData(PkmnMove pkmnMove, int currentPowerPoints, int appliedPpUps) {
    public static final PkmnMoveData empty = new PkmnMoveData(PkmnMove.empty, 0, 0);

    public int maxPowerPoints(GameVersion version) {
        int basePowerPoints = pkmnMove.infoSet().get(version).basePowerPoints();
        // At 35 or more base PP each applied up adds 7, otherwise it adds a fifth rounded down.
        // For example, base 25 with 3 ups gives 25+5*3 = 40.
        return basePowerPoints >= 35 ? basePowerPoints + appliedPpUps * 7 : basePowerPoints + (basePowerPoints / 5 * appliedPpUps);
    }
}
