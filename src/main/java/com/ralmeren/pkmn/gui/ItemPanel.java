/*
 * Shows the main bag and PC items of the current save file side by side, each with its own add
 * button, and keeps them in step with the save file. It registers itself as a listener for the
 * current file and reloads both lists on each accept. Adding and editing both go through
 * AddItemDialog, then write to the save file before the list.
 */
package com.ralmeren.pkmn.gui;

import com.ralmeren.pkmn.AppContext;
import com.ralmeren.pkmn.data.ItemDataView;
import com.ralmeren.pkmn.data.ItemStore;
import com.ralmeren.pkmn.data.provider.ItemInfoProvider;
import com.ralmeren.pkmn.saves.SaveFile;

import java.util.List;
import java.util.function.Consumer;

import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class ItemPanel extends VBox implements Consumer<SaveFile> {

  private final ItemListView bagList;
  private final ItemListView pcList;
  private final ItemInfoProvider itemProvider;
  /**
   * Set by the constructor's call to accept, before any button can be clicked, so onAddItem and
   * handleEditItem can use it.
   */
  private SaveFile saveFile;

  public ItemPanel(AppContext appContext) {
    super(8);
    bagList = new ItemListView(ItemStore.MAIN_BAG, this::handleEditItem);
    pcList = new ItemListView(ItemStore.PC, this::handleEditItem);
    itemProvider = appContext.getItemInfoProvider();

    // items
    Button addItemToMainBag = new Button("ADD ITEM");
    addItemToMainBag.setOnAction(e -> onAddItem(bagList));
    Button addItemToPcBag = new Button("ADD ITEM");
    addItemToPcBag.setOnAction(e -> onAddItem(pcList));

    VBox leftBox = new VBox(8, addItemToMainBag, bagList);
    VBox rightBox = new VBox(8, addItemToPcBag, pcList);
    // TODO add listeners somehow.
    HBox main = new HBox(8, leftBox, rightBox);

    var returnToMain = new Button("RETURN");
    returnToMain.setOnAction(appContext::goToHome);
    getChildren().addAll(main, returnToMain);

    // saveFile is set in accept, from the file already loaded and from every later one.
    appContext.addCurrentFileListener(this);
    accept(appContext.getCurrentFile());
  }

  private void onAddItem(ItemListView listView) {
    // Capacity is checked per store: if a store's maximum is 20 and it already has 20 rows, the
    // alert shows and no dialog opens.
    if (listView.getItems().size() >= saveFile.getMaxStoreSize(listView.getItemStore())) {
      // TODO move this check to inside of AddItemDialog
      // TODO maybe grey out.
      new Alert(Alert.AlertType.INFORMATION, "Can't add, Too many items").showAndWait();
      return;
    }

    new AddItemDialog(itemProvider, saveFile.getGameVersion())
        .showAndWait()
        // if we obtained a result, add it to listview.
        .ifPresent(result -> {
          // The save file is updated before the list, so if addItem throws, the list stays
          // unchanged.
          saveFile.addItem(listView.getItemStore(), result);
          listView.getItems().add(result); // this is what will actually append to the list
        });
  }

  @Override
  public void accept(SaveFile saveFile) {
    // Both lists are cleared so a newly loaded file never shows items from the last one; saveFile
    // is assigned only after both lists are filled.
    bagList.getItems().clear();
    pcList.getItems().clear();

    List<ItemDataView> items = saveFile.getItems(ItemStore.MAIN_BAG);
    bagList.getItems().addAll(items);
    List<ItemDataView> pcItems = saveFile.getItems(ItemStore.PC);
    pcList.getItems().addAll(pcItems);
    this.saveFile = saveFile;
  }

  private void handleEditItem(ItemListView.OnEditEvent onEditEvent) {
    new AddItemDialog(itemProvider, saveFile.getGameVersion())
        .editItem(onEditEvent.itemDataView())
        .showAndWait()
        .ifPresent(editedValue -> {
              // update backend
              saveFile.setItem(onEditEvent.itemStore(), onEditEvent.position(), editedValue);
              // update screen
              ItemListView lst = switch (onEditEvent.itemStore()) {
                case PC -> pcList;
                case MAIN_BAG -> bagList;
              };
              lst.getItems().set(onEditEvent.position(), editedValue);
            }
        );
  }
}
