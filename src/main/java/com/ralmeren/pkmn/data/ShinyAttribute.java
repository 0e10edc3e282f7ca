/*
 * Marks a creature shiny when its speed, defense and special DVs are all 10 and its attack DV has
 * the 2 bit set, as each listed value does.
 */
package com.ralmeren.pkmn.data;

public record ShinyAttribute(boolean isSet) {

    public static ShinyAttribute forDvs(int attack, int defense, int special, int speed) {
        boolean shiny = speed == 10 && defense == 10 && special == 10 &&
            (attack == 2 || attack == 3 || attack == 6 || attack == 7 || attack == 10 ||
                attack == 11 || attack == 14 || attack == 15);
        return new ShinyAttribute(shiny);
    }

}
