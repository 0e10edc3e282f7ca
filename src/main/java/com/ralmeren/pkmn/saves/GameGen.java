/*
 * Groups GameVersion constants by generation. Each constant keeps the versions passed to it, in
 * declaration order. getGames returns that stored array itself rather than a copy, so writes to it
 * are seen by every later caller.
 */
package com.ralmeren.pkmn.saves;

public enum GameGen {
    GEN_1(GameVersion.RED_BLUE, GameVersion.YELLOW_3DS),
    GEN_2(GameVersion.GOLD_SILVER, GameVersion.CRYSTAL_3DS),
    GEN_3(GameVersion.RUBY_SAPPHIRE, GameVersion.EMERALD, GameVersion.FIRE_RED_LEAF_GREEN),
    GEN_4(GameVersion.DIAMOND_PEARL, GameVersion.PLATINUM, GameVersion.HEART_GOLD_SOUL_SILVER),
    GEN_5(GameVersion.BLACK_WHITE, GameVersion.BLACK_2_WHITE_2),
    GEN_6(GameVersion.XY, GameVersion.OMEGA_RUBY_ALPHA_SAPPHIRE),
    GEN_7(GameVersion.SUN_MOON, GameVersion.ULTRA_SUN_ULTRA_MOON),
    GEN_8(GameVersion.SWORD_SHIELD, GameVersion.BRILLIANT_DIAMOND_SHINING_PEARL),
    GEN_9(GameVersion.SCARLET_VIOLET)
    ;

    private final GameVersion[] versions;

    GameGen(GameVersion ... versions) {
        this.versions = versions;
    }

    public GameVersion[] getGames() {
        return versions;
    }
}
