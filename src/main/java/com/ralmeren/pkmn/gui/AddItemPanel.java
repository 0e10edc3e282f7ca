/*
 * Lays out the same item selector and quantity field as AddItemDialog in a plain VBox, with OK and
 * CANCEL buttons. onAction builds an ItemDataView from the selection and the parsed quantity, or
 * returns null when nothing is selected or the text is not an integer. editItem preloads both
 * inputs.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.data.DataLocale;
import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemInfo;
import com.ralmeren.pkmn.data.provider.ItemInfoProvider;
import com.ralmeren.pkmn.saves.GameVersion;

import java.util.Map;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

/**
 * Panel variant of {@link AddItemDialog}: selects an item and a quantity.
 */
public class AddItemPanel extends VBox {

  private final ComboBox<Map.Entry<Integer, ItemInfo>> select = new ComboBox<>();
  private final TextField quantityInput;

  public AddItemPanel(ItemInfoProvider itemInfoProvider, GameVersion gameVersion) {
    super();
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
    var ok = new Button("OK");
    ok.setOnAction(this::onAction);

    getChildren().addAll(new Text("ADD ITEM"), content, ok, new Button("CANCEL"));
  }

  public ItemDataView onAction(ActionEvent event) {
    var item = select.getSelectionModel().getSelectedItem();
    // Null when the combo box has no selection, for example right after construction unless
    // editItem preselected an entry.
    if (item != null) {
      String text = quantityInput.getText();
      try {
        // "12" gives a quantity of 12. An empty field, or " 12" with a space, throws
        // NumberFormatException and yields null.
        int quantity = Integer.parseInt(text);
        return new ItemDataView(item.getValue(), quantity);
      } catch (NumberFormatException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * sets initial values for item and quantity.
   *
   * @param item base values
   * @return this panel
   */
  public AddItemPanel editItem(ItemDataView item) {
    quantityInput.setText(String.valueOf(item.quantity()));
    // Matches by reference rather than equals, so only an ItemInfo instance from the same provider
    // map is found; with no match the selection stays as it was.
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
      // Cells are reused, so the empty branch clears any text and graphic left from a previous
      // item.
      if (!empty && item != null) {
        setText(DataLocale.US.fromMap(item.getValue().name()));
      } else {
        setText(null);
        setGraphic(null);
      }
    }

  }
}
