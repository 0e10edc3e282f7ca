package com.ralmeren.pkmn.data;

import java.util.function.Function;

public enum ExperienceType {
    FAST((lv) -> (int) (4 * Math.pow(lv, 3)) / 5),
    MEDIUM_FAST((lv) -> lv == 0 ? 0 : (int) (Math.pow(lv, 3))),
    /**
     * table[0] is never filled. MEDIUM_SLOW at level 1 gives 6/5-15+100-140, cut to -53.
     */
    MEDIUM_SLOW((lv) -> lv == 0 ? 0 : (int) (6 * Math.pow(lv, 3) / 5 - 15 * Math.pow(lv, 2) + 100 * lv - 140)),
    SLOW((lv) -> lv == 0 ? 0 : (int) (5 * Math.pow(lv, 3) / 4)),
    UNDEFINED((lv) -> 1_000),
    ;

    private static final int MAX_LEVEL = 100;
    private final int[] table = new int[MAX_LEVEL + 1];

    ExperienceType(Function<Integer, Integer> formula) {
        for (int lv = 1; lv <= MAX_LEVEL; lv++) {
            table[lv] = formula.apply(lv);
        }
    }

    /**
     * Returns the highest level whose threshold is at most expPoints. Anything at or above
     * table[100] gives 100.
     */
    public int levelAt(int expPoints) {
        if (expPoints >= table[MAX_LEVEL]) {
            return MAX_LEVEL;
        }
        for (int lv = 1; lv < MAX_LEVEL; lv++) {
            if (expPoints < table[lv + 1]) {
                return lv;
            }
        }
        return 1;
    }
}
