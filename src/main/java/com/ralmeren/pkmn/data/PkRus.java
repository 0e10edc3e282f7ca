package com.ralmeren.pkmn.data;

public record PkRus(PkRusStrain strain, int days) {
    /**
     * Cured means a strain is set and the day counter has reached zero.
     */
    public boolean isCured() {
        return strain != PkRusStrain.NONE && days == 0;
    }

    public static PkRus NONE = new PkRus(PkRusStrain.NONE, 0);
}
