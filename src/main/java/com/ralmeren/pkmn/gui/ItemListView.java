/*
 * Shows the items of one item store as rows holding a name, a stretching separator and a quantity.
 * A double click on a selected row sends an OnEditEvent to the callback given at construction,
 * carrying the item, this list's store and the row index.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.data.DataLocale;
import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemStore;

import java.util.function.Consumer;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Separator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.text.Text;

public class ItemListView extends ListView<ItemDataView> {

  private final Consumer<OnEditEvent> onSelectedItem;
  private final ItemStore itemStore;

  public ItemListView(ItemStore itemStore, Consumer<OnEditEvent> onSelectedItem) {
    setCellFactory(this::cellFactory);
    this.onSelectedItem = onSelectedItem;
    setOnMouseClicked(this::onMouseEvent);
    this.itemStore = itemStore;
  }

  private ListCell<ItemDataView> cellFactory(ListView<ItemDataView> itemDataViewListView) {
    return new ListCell<>() {
      @Override
      protected void updateItem(ItemDataView item, boolean empty) {
        super.updateItem(item, empty);
        if (!empty && item != null) {
          // A new HBox is built on each update. "x%3d" pads the quantity to three places: 5 shows
          // "x  5" and 99 shows "x 99", while larger values widen the text.
          var content = new HBox(4);
          // left side is the name
          String itemName = DataLocale.US.fromMap(item.info().name());
          // separator to give the illusion of separation between name and quantity
          Separator separator = new Separator(Orientation.HORIZONTAL);
          // build/set graphics
          content.getChildren().addAll(new Text(itemName), separator, new Text(String.format("x%3d", item.quantity())));
          // The separator takes all spare width, which pushes the quantity text to the right of
          // the name.
          HBox.setHgrow(separator, Priority.ALWAYS);
          content.setAlignment(Pos.BASELINE_CENTER);
          setGraphic(content);
        } else {
          // Cells are reused, so empty ones clear the graphic left by a previous item.
          setText(null);
          setGraphic(null);
        }
      }
    };
  }

  public void onMouseEvent(MouseEvent mouseEvent) {
    // only consider double click
    if (mouseEvent.getClickCount() == 2) {
      // fetches the item
      ItemDataView currentItemSelected = getSelectionModel().getSelectedItem();
      // must be non null
      if (currentItemSelected != null) {
        // This is the index in the list's items, and ItemPanel uses it as the position for both
        // the save file write and the list update.
        int index = getSelectionModel().getSelectedIndex();
        onSelectedItem.accept(new OnEditEvent(currentItemSelected, itemStore, index));
      }
    }
  }

  public ItemStore getItemStore() {
    return itemStore;
  }

  /**
   * position is the row index at the time of the click, and it later addresses the same slot in
   * the save file store and in the list.
   */
  public record OnEditEvent(ItemDataView itemDataView, ItemStore itemStore, int position) {
  }
}
