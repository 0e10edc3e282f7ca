/*
 * Names the player fields a save can report through getFieldText.
 */
package com.ralmeren.pkmn.saves;

public enum SaveField {
    TRAINER_NAME, RIVAL_NAME, MONEY, COINS, PLAY_TIME, PKCHU_FRIENDSHIP, BADGES, TRAINER_ID
}
