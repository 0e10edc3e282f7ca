/*
 * Computes a creature's stats for first and second generation game versions from its species' base
 * stats, its DVs, its stat exp and its level. One constructor takes IV and EV sets and leaves the
 * DV set and stat exp null. The other does the reverse, and only an object built by the second can
 * return a stat, because each stat method throws when the DV set is null. Each stat method picks
 * the gen 1 or gen 2 base value of the species' base variety by game version, and every stat
 * except HP goes through calcStat.
 */
package com.ralmeren.pkmn.data;

import com.ralmeren.pkmn.saves.GameVersion;

public class PkmnStats {

    private final PkmnIvSet ivSet;
    private final PkmnEvSet evSet;
    /**
     * The DV set and stat exp are set only by the second constructor and are the only per-creature
     * inputs the stat methods read.
     */
    private final PkmnDvSet dvSet;
    private final PkmnStatExp statExp;
    private final PkmnSpecies species;
    private final int level;

    /**
     * IV/EV form: the DV set and stat exp stay null, so all six stat methods throw for an object
     * built here.
     */
    public PkmnStats(PkmnSpecies species, PkmnIvSet ivSet, PkmnEvSet evSet, int level) {
        this.species = species;
        this.ivSet = ivSet;
        this.evSet = evSet;
        this.dvSet = null;
        this.statExp = null;
        this.level = level;
    }

    /**
     * DV/stat exp form, the only form the stat methods accept; for it the IV and EV getters return
     * null.
     */
    public PkmnStats(PkmnSpecies species, PkmnDvSet dvSet, PkmnStatExp statExp, int level) {
        this.species = species;
        this.ivSet = null;
        this.evSet = null;
        this.dvSet = dvSet;
        this.statExp = statExp;
        this.level = level;
    }

    public PkmnIvSet ivSet() {
        return ivSet;
    }

    public PkmnDvSet dvSet() {
        return dvSet;
    }

    public PkmnStatExp statExp() {
        return statExp;
    }

    public PkmnEvSet evSet() {
        return evSet;
    }

    public int hp(GameVersion gameVersion) {
        if(dvSet == null) {
            throw new RuntimeException("Not yet implemented");
        }
        // Base stats always come from the species' base variety.
        PkmnVariety variety = species.varieties().baseVariety();
        int dv = dvSet.hp();
        int hpStatExp = statExp.hp();
        int base;
        // Game versions outside the two listed generation groups throw instead of falling back to
        // some base value.
        switch(gameVersion) {
            case GEN_1, RED_BLUE_YELLOW, RED_BLUE, YELLOW_3DS -> base = variety.baseStatsSet().gen1().hp();
            case GEN_2, GOLD_SILVER, GOLD_SILVER_CRYSTAL, CRYSTAL_3DS -> base = variety.baseStatsSet().gen2().hp();
            default -> throw new IllegalStateException("Unexpected value: " + gameVersion);
        }
        // HP adds level + 10 instead of calcStat's flat 5, with the same whole stat exp bonus. For
        // base 45, dv 15, stat exp 0 and level 50: 2*60 = 120, 120*50/100 = 60, and 60 + 50 + 10 =
        // 120.
        return Double.valueOf(Math.floor(((2*(base + dv)) + Math.min(255, (int) Math.ceil(Math.sqrt(hpStatExp))) / 4) * level / 100.0 + level + 10)).intValue();
    }

    public int attack(GameVersion gameVersion) {
        if(dvSet == null) {
            throw new RuntimeException("Not yet implemented");
        }
        PkmnVariety variety = species.varieties().baseVariety();
        int base;
        switch(gameVersion) {
            case GEN_1, RED_BLUE_YELLOW, RED_BLUE, YELLOW_3DS -> base = variety.baseStatsSet().gen1().attack();
            case GEN_2, GOLD_SILVER, GOLD_SILVER_CRYSTAL, CRYSTAL_3DS -> base = variety.baseStatsSet().gen2().attack();
            default -> throw new IllegalStateException("Unexpected value: " + gameVersion);
        }
        return calcStat(dvSet.attack(), statExp.attack(), base, level);
    }

    public int defense(GameVersion gameVersion) {
        if(dvSet == null) {
            throw new RuntimeException("Not yet implemented");
        }
        PkmnVariety variety = species.varieties().baseVariety();
        int base;
        switch(gameVersion) {
            case GEN_1, RED_BLUE_YELLOW, RED_BLUE, YELLOW_3DS -> base = variety.baseStatsSet().gen1().defense();
            case GEN_2, GOLD_SILVER, GOLD_SILVER_CRYSTAL, CRYSTAL_3DS -> base = variety.baseStatsSet().gen2().defense();
            default -> throw new IllegalStateException("Unexpected value: " + gameVersion);
        }
        return calcStat(dvSet.defense(), statExp.defense(), base, level);
    }

    public int speed(GameVersion gameVersion) {
        if(dvSet == null) {
            throw new RuntimeException("Not yet implemented");
        }
        PkmnVariety variety = species.varieties().baseVariety();
        int base;
        switch(gameVersion) {
            case GEN_1, RED_BLUE_YELLOW, RED_BLUE, YELLOW_3DS -> base = variety.baseStatsSet().gen1().speed();
            case GEN_2, GOLD_SILVER, GOLD_SILVER_CRYSTAL, CRYSTAL_3DS -> base = variety.baseStatsSet().gen2().speed();
            default -> throw new IllegalStateException("Unexpected value: " + gameVersion);
        }
        return calcStat(dvSet.speed(), statExp.speed(), base, level);
    }

    public int specialAttack(GameVersion gameVersion) {
        if(dvSet == null) {
            throw new RuntimeException("Not yet implemented");
        }
        PkmnVariety variety = species.varieties().baseVariety();
        int base;
        switch(gameVersion) {
            // Gen 1 has a single special base value, so specialAttack and specialDefense read the
            // same base there.
            case GEN_1, RED_BLUE_YELLOW, RED_BLUE, YELLOW_3DS -> base = variety.baseStatsSet().gen1().special();
            case GEN_2, GOLD_SILVER, GOLD_SILVER_CRYSTAL, CRYSTAL_3DS -> base = variety.baseStatsSet().gen2().spAttack();
            default -> throw new IllegalStateException("Unexpected value: " + gameVersion);
        }
        // The one special DV and special stat exp feed both special attack and special defense,
        // even in gen 2 where their base values differ.
        return calcStat(dvSet.special(), statExp.special(), base, level);
    }

    public int specialDefense(GameVersion gameVersion) {
        if(dvSet == null) {
            throw new RuntimeException("Not yet implemented");
        }
        PkmnVariety variety = species.varieties().baseVariety();
        int base;
        switch(gameVersion) {
            // This is the same gen 1 base that specialAttack uses, so with identical DV and stat
            // exp the two stats come out equal in gen 1 versions.
            case GEN_1, RED_BLUE_YELLOW, RED_BLUE, YELLOW_3DS -> base = variety.baseStatsSet().gen1().special();
            case GEN_2, GOLD_SILVER, GOLD_SILVER_CRYSTAL, CRYSTAL_3DS -> base = variety.baseStatsSet().gen2().spDefense();
            default -> throw new IllegalStateException("Unexpected value: " + gameVersion);
        }
        return calcStat(dvSet.special(), statExp.special(), base, level);
    }

    /**
     * The stat exp bonus is a whole number: the square root rounded up, at most 255, and a quarter
     * of it rounded down. For base 49, dv 8, stat exp 0 and level 10: 2*57 = 114, 114*10/100 =
     * 11.4, and 11.4 + 5 = 16.4, which floors to 16.
     */
    private static int calcStat(int dv, int statExp, int base, int level) {
        // The bonus uses int division: stat exp 10000 has square root 100, ceiling 100, which is
        // under the 255 cap, and 100 / 4 = 25 is added to 2*(base + dv). The product with level
        // stays an int and is divided by 100.0, so the fraction survives until floor.
        return Double.valueOf(Math.floor(((2*(base + dv)) + Math.min(255, (int) Math.ceil(Math.sqrt(statExp))) / 4) * level / 100.0 + 5)).intValue();
    }
}
