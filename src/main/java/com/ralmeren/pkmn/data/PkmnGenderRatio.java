package com.ralmeren.pkmn.data;

import java.util.function.Function;

/**
 * Gender comes from comparing the attack DV with a threshold, below which the result is female.
 * For example, GR_1M_1F maps 7 to FEMALE and 8 to MALE.
 */
public enum PkmnGenderRatio implements Function<Integer, PkmnGender> {
    GR_GENLESS((iv) -> PkmnGender.UNKNOWN),
    GR_ALLMALE((iv) -> PkmnGender.MALE),
    GR_7M_1F((iv) -> iv >= 2 ? PkmnGender.MALE : PkmnGender.FEMALE),
    GR_3M_1F((iv) -> iv >= 4 ? PkmnGender.MALE : PkmnGender.FEMALE),
    GR_1M_1F((iv) -> iv >= 8 ? PkmnGender.MALE : PkmnGender.FEMALE),
    GR_1M_3F((iv) -> iv >= 12 ? PkmnGender.MALE : PkmnGender.FEMALE),
    GR_ALLFEMALE((iv) -> PkmnGender.FEMALE);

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
