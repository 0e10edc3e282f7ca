/*
 * Checks level lookup on two experience curves, and the Hidden Power type and strength derived
 * from four DVs.
 */
package com.ralmeren.pkmn.data;

import org.junit.jupiter.api.Test;

import static com.ralmeren.pkmn.data.ExperienceType.MEDIUM_FAST;
import static com.ralmeren.pkmn.data.ExperienceType.MEDIUM_SLOW;
import static org.junit.jupiter.api.Assertions.assertEquals;

class GameRulesTest {

    @Test
    void levelIsTheHighestWhoseThresholdIsReached() {
        // Medium Fast needs n³ experience for level n: 125 is exactly level 5, 200 is still below
        // level 6's 216, and 999,999 is one short of 100³.
        assertEquals(1, MEDIUM_FAST.levelAt(0));
        assertEquals(5, MEDIUM_FAST.levelAt(125));
        assertEquals(5, MEDIUM_FAST.levelAt(200));
        assertEquals(99, MEDIUM_FAST.levelAt(999_999));
        assertEquals(100, MEDIUM_FAST.levelAt(1_000_000));
        assertEquals(100, MEDIUM_FAST.levelAt(2_000_000));
    }

    @Test
    void mediumSlowFollowsItsFormula() {
        // Medium Slow needs 6/5·n³ − 15n² + 100n − 140: for level 10 that is 1200 − 1500 + 1000 −
        // 140 = 560, and for level 100 it is 1,059,860.
        assertEquals(10, MEDIUM_SLOW.levelAt(560));
        assertEquals(99, MEDIUM_SLOW.levelAt(1_059_859));
        assertEquals(100, MEDIUM_SLOW.levelAt(1_059_860));
    }

    @Test
    void hiddenPowerStrengthUsesTheSpecialLowBits() {
        // fromDv takes attack, defense, special, speed
        assertEquals(new HiddenPower(Type.DARK, 70), HiddenPower.fromDv(15, 15, 15, 15));
        // Type index is 4·(attack mod 4) + (defense mod 4): 4·2 + 1 = 9 gives Water. Strength is
        // (0 + special mod 4)/2 + 31 = 3/2 + 31 = 32.
        assertEquals(new HiddenPower(Type.WATER, 32), HiddenPower.fromDv(6, 1, 3, 0));
        // With the high bit set in all four DVs the strength is (5·15 + 9 mod 4)/2 + 31 = 76/2 +
        // 31 = 69, and index 0 gives Fighting.
        assertEquals(new HiddenPower(Type.FIGHTING, 69), HiddenPower.fromDv(8, 8, 9, 8));
    }
}
