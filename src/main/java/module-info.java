/**
 * Exports the model and save packages; the gui package stays internal to the module.
 */
module com.ralmeren.pkjava {
    requires java.base;
    requires javafx.controls;
    requires java.sql;
    exports com.ralmeren.pkmn;
    exports com.ralmeren.pkmn.data;
    exports com.ralmeren.pkmn.data.provider;
    exports com.ralmeren.pkmn.saves;
}
