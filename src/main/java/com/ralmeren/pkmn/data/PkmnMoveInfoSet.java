package com.ralmeren.pkmn.data;

import com.ralmeren.pkmn.saves.GameVersion;

public record PkmnMoveInfoSet(PkmnMoveInfo gen1, PkmnMoveInfo gen2, PkmnMoveInfo gen3) {
    public static final PkmnMoveInfoSet EMPTY = new PkmnMoveInfoSet(PkmnMoveInfo.EMPTY, PkmnMoveInfo.EMPTY, PkmnMoveInfo.EMPTY);

    /**
     * GOLD_SILVER and CRYSTAL_3DS read gen2 data. Any other version throws
     * IllegalStateException.
     */
    public PkmnMoveInfo get(GameVersion version) {
        return switch (version) {
            case GEN_1 -> gen1;
            case GEN_2, GOLD_SILVER, CRYSTAL_3DS -> gen2;
            case GEN_3 -> gen3;
            default -> throw new IllegalStateException("Unexpected value: " + version);
        };
    }
    public PkmnMoveInfo latestGen() {
        return gen3;
    }
}
