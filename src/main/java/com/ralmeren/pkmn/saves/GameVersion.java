/*
 * Identifies single games, combined releases, whole generations and a few special values in one
 * enum. Each constant carries a numeric code stored as one byte and a short label. getGen maps a
 * constant to its GameGen for first- to third-generation values only; every other constant throws.
 */
package com.ralmeren.pkmn.saves;

public enum GameVersion {

    ANY(0, "0_ANY"),
    UNKNOWN(126, "0_UNK"),
    INVALID(127, "0_INV"),

    SAPPHIRE(1,  "S"),
    RUBY(2,      "R"),
    EMERALD(3,   "E"),
    FIRE_RED(4,  "FR"),
    LEAF_GREEN(5,"LG"),

    COLOSSEUM_XD(0xF,"CXD"),

    DIAMOND(0x0A,  "D"),
    PEARL(0x0B,    "P"),
    PLATINUM(0x0C, "Pt"),
    HEART_GOLD(0x07,"HG"),
    SOUL_SILVER(0x08,"SS"),

    WHITE(0x14,    "W"),
    BLACK(0x15,    "B"),
    WHITE_2(0x16,  "W2"),
    BLACK_2(0x17,  "B2"),

    X(0x18,         "X"),
    Y(0x19,         "Y"),
    ALPHA_SAPPHIRE(0x1A,"AS"),
    OMEGA_RUBY(0x1B,"OR"),

    SUN(0x1E, "SN"),
    MOON(0x1F, "MN"),
    ULTRA_SUN(0x20, "US"),
    ULTRA_MOON(0x21, "UM"),

    RED_3DS(0x23,        "RD"),
    GREEN_BLUE_3DS(0x24, "GN"),
    BLUE_JP_3DS(0x25,    "BU"),
    YELLOW_3DS(0x26,     "YW"),
    GOLD_3DS(0x27,       "GD"),
    SILVER_3DS(0x28,     "SI"),
    CRYSTAL_3DS(0x29,    "C"),

    LETS_GO_PIKACHU(0x2A,"GP"),
    LETS_GO_EEVEE(0x2B,"GE"),
    SWORD(0x2C, "SW"),
    SHIELD(0x2D, "SH"),
    HOME(0x2E, "HOME"),
    LEGENDS_ARCEUS(0x2F, "PLA"),
    BRILLIANT_DIAMOND(0x30, "BD"),
    SHINING_PEARL(0x31, "SP"),
    SCARLET(0x32, "SL"),
    VIOLET(0x33, "VL"),

    RED_BLUE(0xB0, "RB"),
    RED_BLUE_YELLOW(0xB1, "RBY"),

    GOLD_SILVER(0xB2, "GS"),
    GOLD_SILVER_CRYSTAL(0xB3, "GSC"),

    RUBY_SAPPHIRE(0xB4, "RS"),
    RUBY_SAPPHIRE_EMERALD(0xB5, "RSE"),
    FIRE_RED_LEAF_GREEN(0xB6, "FRLG"),

    BOX_RUBY_SAPPHIRE(0xB7, "RSBOX"),
    COLOSSEUM(0xB8, "COLO"),
    XD(0xB9, "XD"),

    DIAMOND_PEARL(0xBA, "DP"),
    DIAMON_PEARL_PLATINUM(0xBB, "DPPt"),
    HEART_GOLD_SOUL_SILVER(0xBC, "HGSS"),
    BATTLE_REVOLUTION(0xBD, "BATREV"),

    BLACK_WHITE(0xBE, "BW"),
    BLACK_2_WHITE_2(0xBF, "B2W2"),

    XY(0xC0, "XY"),
    OMEGA_RUBY_ALPHA_SAPPHIRE_DEMO(0xC1, "ORASDEMO"),
    OMEGA_RUBY_ALPHA_SAPPHIRE(0xC2, "ORAS"),

    SUN_MOON(0xC3, "SM"),
    ULTRA_SUN_ULTRA_MOON(0xC4, "USUM"),

    LETS_GO_PIKACHU_EEVEE(0xC5, "GG"),
    SWORD_SHIELD(0xC6, "SWSH"),
    BRILLIANT_DIAMOND_SHINING_PEARL(0xC7, "BDSP"),
    SCARLET_VIOLET(0xC8, "SV"),


    GEN_1(0xC9, "Gen1"),
    GEN_2(0xCA, "Gen2"),
    GEN_3(0xCB, "Gen3"),
    GEN_4(0xCC, "Gen4"),
    GEN_5(0xCD, "Gen5"),
    GEN_6(0xCE, "Gen6"),
    GEN_7(0xCF, "Gen7"),
    GEN_7B(0xD0, "Gen7b"),
    GEN_8(0xD1, "Gen8"),
    GEN_9(0xD2, "Gen9"),

    STADIUM_J(0xD3, "StadiumJ"),
    STADIUM(0xD4, "Stadium"),
    STADIUM_2(0xD5, "Stadium2")
    ;

    /**
     * The int is narrowed to a byte, so codes above 127 wrap. For example, 0xB0 (176) is stored as
     * -80, and 0xD5 as -43.
     */
    private final byte byteData;
    private final String shortHand;

    GameVersion(int byteData, String shortHand) {
        this.byteData = (byte)byteData;
        this.shortHand = shortHand;
    }

    public GameGen getGen() {
        return switch (this) {
            // Single-game and combined constants are listed side by side, so RUBY and
            // RUBY_SAPPHIRE both give GEN_3. Any constant not named in these three cases, such as
            // DIAMOND, reaches the default and throws.
            case GEN_1, RED_BLUE, YELLOW_3DS, RED_BLUE_YELLOW -> GameGen.GEN_1;
            case GEN_2, GOLD_SILVER, CRYSTAL_3DS, GOLD_SILVER_CRYSTAL, GOLD_3DS, SILVER_3DS -> GameGen.GEN_2;
            case GEN_3, RUBY_SAPPHIRE, EMERALD, RUBY_SAPPHIRE_EMERALD, RUBY, SAPPHIRE -> GameGen.GEN_3;
            default -> throw new RuntimeException("Unimplemented for " + this);
        };
    }
}
