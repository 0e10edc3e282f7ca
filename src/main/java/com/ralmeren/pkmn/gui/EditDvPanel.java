/*
 * Edits four DVs (attack, defense, special, speed) with sliders and shows the values derived from
 * them: the HP DV, the shiny flag, the gender from the attack DV, and the hidden power type and
 * strength. Each slider writes its value into a field and calls recalcData, which recomputes every
 * derived text from the four fields. Return runs the caller's callback, and OK passes it a new
 * PkmnDvSet built from the current fields.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.data.DataLocale;
import com.ralmeren.pkmn.data.HiddenPower;
import com.ralmeren.pkmn.data.PkmnDvSet;
import com.ralmeren.pkmn.data.PkmnGenderRatio;
import com.ralmeren.pkmn.data.ShinyAttribute;

import java.util.function.Consumer;

import javafx.geometry.HPos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;

/**
 * Allows modification of DVs, and displays results.
 * TODO call it accordingly, "modify core stats" would be more appropriate.
 */
public class EditDvPanel extends GridPane {

  private final Text hiddenPowerTypeTxt;
  private final Text hiddenPowerStrTxt;
  private final Text shinyTxt;
  private final Text genderTxt;
  private final PkmnGenderRatio genderRatio;

  /**
   * Working copies of the four DVs, each from 0 to 15 as the sliders allow; after construction
   * only the slider listeners write them.
   */
  private int attackValue,
      defenseValue,
      specialValue,
      speedValue;

  private final Text hpText;

  public EditDvPanel(PkmnDvSet initial, PkmnGenderRatio genderRatio, Runnable onReturn, Consumer<PkmnDvSet> onOk) {
    super();


    this.genderRatio = genderRatio;
    // hpText must exist before recalcData, which overwrites this initial value with one recomputed
    // from the other four DVs.
    this.hpText = new Text(String.valueOf(initial.hp()));
    this.hiddenPowerTypeTxt = new Text();
    this.hiddenPowerStrTxt = new Text();
    this.shinyTxt = new Text();
    this.genderTxt = new Text();
    this.attackValue = initial.attack();
    this.defenseValue = initial.defense();
    this.specialValue = initial.special();
    this.speedValue = initial.speed();

    var atkText = new Text("" + attackValue);
    var defText = new Text("" + defenseValue);
    var spcText = new Text("" + specialValue);
    var spdText = new Text("" + speedValue);

    // Runs once before any slider moves, so the shiny, gender and hidden power texts are filled at
    // the start; the slider listeners fire only on a change.
    recalcData();

    final Slider attackSlider = createSlider(initial.attack(), v -> {
      attackValue = v.intValue();
      atkText.setText("" + attackValue);
      recalcData();
    });
    final Slider defenseSlider = createSlider(initial.defense(), v -> {
      defenseValue = v.intValue();
      defText.setText("" + defenseValue);
      recalcData();
    });
    final Slider specialSlider = createSlider(initial.special(), v -> {
      specialValue = v.intValue();
      spcText.setText("" + specialValue);
      recalcData();
    });
    final Slider speedSlider = createSlider(initial.speed(), v -> {
      speedValue = v.intValue();
      spdText.setText("" + speedValue);
      recalcData();
    });


    var returnBtn = new Button("Return");
    returnBtn.setOnAction(e -> onReturn.run());
    var okBtn = new Button("OK");
    okBtn.setOnAction(e -> onOk.accept(toDvSet()));

    Label hiddenPowerLabel = new Label("Hidden Power");
    // HP has no slider, because recalcData recomputes it from the other four DVs.
    addRow(0, new Label("HP DV"), hpText);
    addRow(1, new Label("Attack DV"), attackSlider, atkText);
    addRow(2, new Label("Defense DV"), defenseSlider, defText);
    addRow(3, new Label("Special DV"), specialSlider, spcText);
    addRow(4, new Label("Speed DV"), speedSlider, spdText);

    addRow(5, new Label("Shiny"), shinyTxt);
    addRow(6, new Label("Gender"), genderTxt);

    addRow(7, hiddenPowerLabel);
    addRow(8, new Label("- Type"), hiddenPowerTypeTxt);
    addRow(9, new Label("- Strength"), hiddenPowerStrTxt);

    addRow(10, returnBtn, okBtn);

    final ColumnConstraints firstCol = new ColumnConstraints();
    firstCol.setHalignment(HPos.LEFT);
    // The hidden power label spans two columns and serves as a heading over the type and strength
    // rows.
    setColumnSpan(hiddenPowerLabel, 2);
    getColumnConstraints().add(firstCol);
    setHgap(8);
    setVgap(8);
  }

  private void recalcData() {
    // fetch data from DVs
    hpText.setText("" + PkmnDvSet.calcHpDv(attackValue, defenseValue, speedValue, specialValue));
    HiddenPower hiddenPower = HiddenPower.fromDv(attackValue, defenseValue, specialValue, speedValue);
    hiddenPowerTypeTxt.setText(hiddenPower.type().toString(DataLocale.US));
    hiddenPowerStrTxt.setText(String.valueOf(hiddenPower.power()));
    genderTxt.setText(genderRatio.forAttackDv(attackValue).name());
    shinyTxt.setText(ShinyAttribute.forDvs(attackValue, defenseValue, specialValue, speedValue).isSet() ? "YES" : "NO");
  }

  private PkmnDvSet toDvSet() {
    return new PkmnDvSet(attackValue, defenseValue, speedValue, specialValue);
  }

  private Slider createSlider(int initialValue, Consumer<Number> onValChange) {
    // The range is 0 to 15 with a tick unit of 1 and snapping. intValue in the listeners truncates
    // any fractional value, so 7.6 becomes 7.
    Slider slider = new Slider(0.0d, 15d, initialValue);
    slider.setSnapToTicks(true);
    slider.setMajorTickUnit(1);
    // The listener fires on each value change but not on creation, which is why the constructor
    // calls recalcData itself.
    slider.valueProperty().addListener((src, oldV, newV) -> onValChange.accept(newV));
    return slider;
  }
}
