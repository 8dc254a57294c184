/*
 * A panel list that tells source-change listeners which item was picked and which component
 * factory was registered for it. Items go in through addSource, which records the item's factory
 * and then adds the item. The constructor limits selection to selectable items and installs a
 * selection listener that calls fireSourceChanged. updateUI chooses the Mac or Windows delegate
 * from the current OS.
 */
package net.zenromex.lib.swing.panellist;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zenromex.lib.Util;
import net.zenromex.lib.swing.JComponentFactory;
import net.zenromex.lib.swing.panellist.ui.SourcePanelListMacUI;
import net.zenromex.lib.swing.panellist.ui.SourcePanelListWinUI;

public class SourcePanelList<T> extends PanelList<T> {

    /**
     * A copy-on-write list lets listeners be added or removed while fireSourceChanged is looping
     * over them, without a ConcurrentModificationException.
     */
    private List<SourceChangeListener<PanelListItem>> sourceChangeListeners = new CopyOnWriteArrayList<SourceChangeListener<PanelListItem>>();

    /**
     * The map compares keys by identity, so a lookup needs the very item instance passed to
     * addSource. Two items that are equal by equals still keep separate factories.
     */
    protected Map<PanelListItem, JComponentFactory> componentFactoryMap = new IdentityHashMap<PanelListItem, JComponentFactory>();

    @SuppressWarnings("unchecked")
    public SourcePanelList() {
        super();
        this.setOnlySelectIfSelectable(true);
        this.addListSelectionListener(new ListSelectionListener() {
            public void selectionChanged(@SuppressWarnings("rawtypes") PanelList source) {
                List<PanelListItem<? extends PanelList<T>, T>> selection = getSelection();
                // An empty selection fires nothing. With three items selected, only the first one,
                // at index 0, is reported.
                if (selection.size() >= 1) {
                    fireSourceChanged(selection.get(0));
                }
            }
        });
    }

    protected void fireSourceChanged(PanelListItem item) {
        for (SourceChangeListener<PanelListItem> sourceChangeListener : sourceChangeListeners) {
            // An item added through addItem rather than addSource has no map entry, so listeners
            // get a null factory for it.
            sourceChangeListener.sourceChanged(this, item, getItemComponentFactory(item));
        }
    }

    public void addSourceChangeListener(SourceChangeListener<PanelListItem> sourceChangeListener) {
        sourceChangeListeners.add(sourceChangeListener);
    }

    public void removeSourceChangeListener(SourceChangeListener<PanelListItem> sourceChangeListener) {
        sourceChangeListeners.remove(sourceChangeListener);
    }

    public void addSource(PanelListItem item, JComponentFactory componentFactory) {
        // The factory is mapped before the item joins the list, so it is already in place once the
        // item is there.
        componentFactoryMap.put(item, componentFactory);
        addItem(item);
    }

    protected JComponentFactory getItemComponentFactory(PanelListItem item) {
        return componentFactoryMap.get(item);
    }

    @SuppressWarnings("unchecked")
    @Override public void updateUI() {
        // Mac gets its own look; every other platform uses the Windows look
        switch (Util.CURRENT_OS) {
            case MAC:
                this.setUI(SourcePanelListMacUI.getInstance()); break;
            default:
                this.setUI(SourcePanelListWinUI.getInstance()); break;
        }
    }

}
