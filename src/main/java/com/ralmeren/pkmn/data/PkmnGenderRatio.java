package com.ralmeren.pkmn.data;

import java.util.function.Function;

/**
 * Gender comes from comparing the attack DV with a threshold, below which the result is female.
 * For example, GR_1M_1F maps 7 to FEMALE and 8 to MALE.
 */
public enum PkmnGenderRatio implements Function<Integer, PkmnGender> {
    GR_GENLESS((dv) -> PkmnGender.UNKNOWN),
    GR_ALLMALE((dv) -> PkmnGender.MALE),
    GR_7M_1F((dv) -> dv >= 2 ? PkmnGender.MALE : PkmnGender.FEMALE),
    GR_3M_1F((dv) -> dv >= 4 ? PkmnGender.MALE : PkmnGender.FEMALE),
    GR_1M_1F((dv) -> dv >= 8 ? PkmnGender.MALE : PkmnGender.FEMALE),
    GR_1M_3F((dv) -> dv >= 12 ? PkmnGender.MALE : PkmnGender.FEMALE),
    GR_ALLFEMALE((dv) -> PkmnGender.FEMALE);

    private final Function<Integer, PkmnGender> process;

    PkmnGenderRatio(Function<Integer, PkmnGender> process) {
        this.process = process;
    }

    @Override
    public PkmnGender apply(Integer attackDv) {
        return process.apply(attackDv);
    }

    /**
     * Same as apply, for callers holding a primitive int.
     */
    public PkmnGender forAttackDv(int attackDv) {
        return process.apply(attackDv);
    }

}
