/*
 * Shows a modal dialog for picking one item from those the provider lists for the given game
 * version and typing a quantity. The clicked button goes through resultConverter, which yields an
 * ItemDataView or null. editItem can preload both inputs before the dialog is shown.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.data.DataLocale;
import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemInfo;
import com.ralmeren.pkmn.data.provider.ItemInfoProvider;
import com.ralmeren.pkmn.saves.GameVersion;

import java.util.Map;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

public class AddItemDialog extends Dialog<ItemDataView> {

  private final ComboBox<Map.Entry<Integer, ItemInfo>> select = new ComboBox<>();
  private final TextField quantityInput;

  public AddItemDialog(ItemInfoProvider itemInfoProvider, GameVersion gameVersion) {
    super();
    // The button cell and the cell factory use the same cell class, so the chosen entry shows its
    // name when the box is closed instead of the entry's toString.
    select.setButtonCell(new ItemEntryListCell());
    select.setPlaceholder(new Text("NO ITEM"));
    select.setCellFactory(lv -> new ItemEntryListCell());
    select.getItems().setAll(itemInfoProvider.getAllItems(gameVersion).entrySet());
    // makes pane with the two elements
    var content = new VBox(8);
    var inputField = new HBox();
    // text field
    quantityInput = new TextField();

    // quantity field
    inputField.getChildren().addAll(new Label("quantity: "), quantityInput);

    content.getChildren().addAll(select, inputField);
    setTitle("SELECT ITEM");
    setGraphic(content);

    getDialogPane().getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);
    // turns the clicked button into the dialog result
    setResultConverter(this::resultConverter);
  }

  public ItemDataView resultConverter(ButtonType clickedButton) {
    // Any button carrying OK's button data counts as OK. A null button or CANCEL gives null, which
    // showAndWait reports as an empty Optional.
    if (clickedButton != null && clickedButton.getButtonData() == ButtonType.OK.getButtonData()) {
      // only if we hit OK
      var item = select.getSelectionModel().getSelectedItem();
      if (item != null) {
        String text = quantityInput.getText();
        try {
          // Blank or non-numeric text such as "" or "3a" throws here and the dialog yields no
          // result; negative text such as "-1" parses and is passed through.
          int quantity = Integer.parseInt(text);
          return new ItemDataView(item.getValue(), quantity);
        } catch (NumberFormatException e) {
          return null;
        }
      }
    }
    return null;
  }

  /**
   * sets initial values for item and quantity.
   *
   * @param item base values
   * @return this dialog
   */
  public AddItemDialog editItem(ItemDataView item) {
    quantityInput.setText(String.valueOf(item.quantity()));
    // Entries are matched by reference identity, so an entry is preselected only when item.info()
    // is the same instance the provider listed.
    select.getItems().stream()
        .filter(e -> (e.getValue() == item.info()))
        .findAny()
        .ifPresent(select.getSelectionModel()::select);
    return this;
  }

  static class ItemEntryListCell extends ListCell<Map.Entry<Integer, ItemInfo>> {
    @Override
    protected void updateItem(Map.Entry<Integer, ItemInfo> item, boolean empty) {
      super.updateItem(item, empty);
      if (!empty && item != null) {
        setText(DataLocale.US.fromMap(item.getValue().name()));
      } else {
        setText(null);
        setGraphic(null);
      }
    }

  }
}
