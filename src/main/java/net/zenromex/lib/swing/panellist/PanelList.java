/*
 * A Swing list whose rows are PanelListItem components, with type-ahead filtering, optional
 * grouping under header items, single or multiple selection by mouse, drag and keyboard, and
 * chaining to neighbouring lists above and below. Items are held in itemList (shown) and
 * filteredOutItems (hidden by the filter) under listLock, and reach the screen only when reArrange
 * runs the content pane's reArranger, which rebuilds the children in grouper order followed by the
 * sorted ungrouped items and refreshes itemMap. Mouse, key and focus listeners on the content pane
 * and on each item feed selectAllTo, toggleSelection, selectOn and moveFocus, which update
 * selectedItems, the focused item and selectionStart, then report to an optional
 * ExclusivityProvider and to ListSelectionListeners. Keys the list does not handle go to the
 * filter field, whose edits call doFilter.
 */
package net.zenromex.lib.swing.panellist;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.ComponentUI;

import net.zenromex.lib.ExclusiveContainer;
import net.zenromex.lib.ExclusivityProvider;
import net.zenromex.lib.Predicate;
import net.zenromex.lib.Util;
import net.zenromex.lib.swing.MouseEverythingAdapter;
import net.zenromex.lib.swing.SystemValuesManager;
import net.zenromex.lib.swing.panellist.ui.PanelListUI;

public class PanelList<D> extends JPanel implements ExclusiveContainer<Collection<PanelListItem<? extends PanelList<D>,D>>> {
    private static final int DEFAULT_ITEM_HEIGHT = 20;
    private static final int FILTER_FIELD_FONT_SIZE = 9;
    private static final int FILTER_PANEL_HEIGHT = 14;
    /**
     * Vertical scroll step in pixels, returned by getScrollableUnitIncrement; defaults to 20.
     */
    protected int itemHeight = DEFAULT_ITEM_HEIGHT;
    private boolean multiSelect = false;
    /**
     * When true, mouse handling ignores items whose isSelectable() is false instead of passing
     * them on to toggleSelection.
     */
    private boolean onlySelectIfSelectable = false;
    /**
     * When true, selection follows the pointer while dragging and clicks on an item's drag
     * component are deferred to release; when false, clicks are handled on release.
     */
    protected boolean allowMouseDragSelection = true;
    private MouseEverythingAdapter mouseSelectionAdaptor;
    /**
     * True between a left press that is not a popup trigger and the matching release; mouseDragged
     * only selects while it is set, and handleMouse uses it to tell press from release.
     */
    private boolean mouseDown = false;
    /**
     * Current filter text; null until the filter field is first edited, after which it holds the
     * field text, including the empty string once the field is cleared.
     */
    private String filterString;
    private List<PanelListItemGrouper> itemGroupers = new ArrayList<>();
    /**
     * The single item drawn with the focus mark and moved by the arrow keys; always null or a
     * selectable item.
     */
    private PanelListItem<? extends PanelList<D>,D> focusedItem = null;
    /**
     * Guards itemList, filteredOutItems and itemMap; exposed by getListLock so callers can hold it
     * across several calls.
     */
    protected final Object listLock = new Object();
    /**
     * Items that pass the filter. During a reArranger pass grouped items are taken out temporarily
     * and appended back at its end, so outside that pass it holds every unfiltered item.
     */
    protected List<PanelListItem<? extends PanelList<D>,D>> itemList = new ArrayList<>();
    /**
     * Items currently selected; in multi-select mode rebuildSelectedItems replaces this list
     * object with one in itemList order.
     */
    protected List<PanelListItem<? extends PanelList<D>,D>> selectedItems =  new ArrayList<>();
    /**
     * Items hidden by the filter; they are never added to the content pane and findItem does not
     * see them.
     */
    protected List<PanelListItem<? extends PanelList<D>,D>> filteredOutItems =  new LinkedList<>();
    /**
     * Identity map from each item in itemList to its position there, rebuilt at the end of every
     * reArranger pass; for itemList [a, b, c] it holds a=0, b=1, c=2.
     */
    protected Map<PanelListItem<? extends PanelList<D>,D>, Integer> itemMap = new IdentityHashMap<>();
    /**
     * Anchor of a range selection; selectAllTo selects from this item to the target.
     */
    protected PanelListItem<? extends PanelList<D>,D> selectionStart = null;
    /**
     * Optional coordinator told of this list's selection after each change; its callback
     * newExclusive clears the selection when another container becomes exclusive.
     */
    private ExclusivityProvider<Collection<PanelListItem<? extends PanelList<D>,D>>> exclusivityProvider = null;
    /**
     * Reused 1x1 rectangle that selectOn scrolls into view so a drag past the visible edge scrolls
     * the list.
     */
    private Rectangle mouseScrollRectangle = new Rectangle();
    private final PanelListContentPane contentPane = new PanelListContentPane();
    private final JPanel filterPanel = new JPanel();
    private final JTextField filterField;
    private final JLabel filterCountLabel = new JLabel();
    private JScrollPane scrollPane = new JScrollPane(contentPane);
    private JPanel noItemsContainer = new JPanel();
    /**
     * Number of reArrange requests not yet matched by a finished pass; the reArranger decrements
     * it and queues one more pass if it is still positive.
     */
    private volatile int rearrangeCount = 0;
    /**
     * Neighbouring lists; focus, enabled state, arrow-key movement and drag selection cross over
     * to them.
     */
    private PanelList listAbove = null;
    private PanelList listBelow = null;

    public PanelList() {
        // Child order below is noItemsContainer, scrollPane, filterPanel; the BoxLayout stacks
        // them top to bottom and maybeShowNoItemsComponent swaps the first two.
        scrollPane.setAutoscrolls(true);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));
        // Caps the filter bar at 14 pixels so the Y-axis BoxLayout gives the remaining height to
        // the scroll pane.
        filterPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, FILTER_PANEL_HEIGHT));
        SystemValuesManager.getSystemValuesManager().addEditableComponent(filterPanel);
        // The filter bar stays hidden until doFilter first runs, and is hidden again once the
        // field is emptied.
        filterPanel.setVisible(false);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        noItemsContainer.setVisible(false);
        // Components added to or removed from noItemsContainer by callers re-trigger the check
        // that decides whether it replaces the scroll pane.
        noItemsContainer.addContainerListener(new ContainerListener() {
            @Override
            public void componentAdded(ContainerEvent e) {
                maybeShowNoItemsComponent();
            }

            @Override
            public void componentRemoved(ContainerEvent e) {
                maybeShowNoItemsComponent();
            }
        });
        noItemsContainer.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        noItemsContainer.setFocusable(false);
        JLabel filterLabel = new JLabel("Filter: ");
        filterLabel.setFont(filterLabel.getFont().deriveFont(Font.BOLD, FILTER_FIELD_FONT_SIZE));
        filterField = new JTextField();
        filterField.setBorder(null);
        filterField.setFont(filterField.getFont().deriveFont(Font.PLAIN, FILTER_FIELD_FONT_SIZE));
        // Every insertion or removal in the filter text reapplies the filter with the whole
        // current text; attribute-only changes are ignored.
        filterField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                doFilter(filterField.getText());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                doFilter(filterField.getText());
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });
        // Up and Down pressed while typing in the filter field are re-sent to the content pane, so
        // arrow keys keep moving the list focus without leaving the field.
        filterField.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_DOWN:
                        contentPane.dispatchEvent(e);
                        break;
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_UP:
                    case KeyEvent.VK_DOWN:
                        contentPane.dispatchEvent(e);
                        break;
                }
            }
        });
        filterCountLabel.setFont(filterCountLabel.getFont().deriveFont(Font.PLAIN, FILTER_FIELD_FONT_SIZE));
        // Installs the platform PanelListUI before the filter bar and scroll pane are added.
        updateUI();
        filterPanel.add(Box.createRigidArea(new Dimension(2, 0)));
        filterPanel.add(filterLabel);
        filterPanel.add(filterField);
        filterPanel.add(filterCountLabel);
        filterPanel.add(Box.createRigidArea(new Dimension(3, 0)));
        add(noItemsContainer);
        add(scrollPane);
        add(filterPanel);
    }

    /**
     * A list with another list above it gives up its own keyboard focus: its content pane is made
     * unfocusable and requestFocus is routed upward to the top list in the chain.
     */
    public void setListAbove(PanelList listAbove) {
        this.listAbove = listAbove;
        contentPane.setFocusable(listAbove == null);
    }

    public void setListBelow(PanelList listBelow) {
        this.listBelow = listBelow;
    }

    /**
     * The constructor sets VERTICAL_SCROLLBAR_ALWAYS; this lets callers change it.
     */
    public void setVerticalScrollBarPolicy(int policy) {
        scrollPane.setVerticalScrollBarPolicy(policy);
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isOnlySelectIfSelectable() {
        return onlySelectIfSelectable;
    }

    public void setOnlySelectIfSelectable(boolean onlySelectIfSelectable) {
        this.onlySelectIfSelectable = onlySelectIfSelectable;
    }

    public void setExclusivityProvider(ExclusivityProvider<Collection<PanelListItem< ? extends  PanelList<D>,D>>> exclusivityProvider) {
        this.exclusivityProvider = exclusivityProvider;
    }

    /**
     * Called when the exclusive selection moves. If it moved to another container, this list drops
     * its selection and focus mark and tells its listeners; if it is still this list, nothing
     * changes.
     */
    @Override
    public void newExclusive(ExclusivityProvider<Collection<PanelListItem<? extends PanelList<D>,D>>> exclusivityProvider, ExclusiveContainer<Collection<PanelListItem<? extends PanelList<D>,D>>> oldContainer, Collection<PanelListItem<? extends PanelList<D>,D>> oldExclusive, ExclusiveContainer<Collection<PanelListItem<? extends PanelList<D>,D>>> newContainer, Collection<PanelListItem<? extends PanelList<D>,D>> newExclusive) {
        if(newContainer != this) {
            clearSelection();
            if(focusedItem != null) {
                focusedItem.setFocused(false);
                focusedItem = null;
            }
            fireSelectionChanged();
        }
    }

    @Override
    public void updateUI() {
        setUI(PanelListUI.getPlatformPanelListUI());
    }

    /**
     * Propagates the enabled state to both neighbours. The isEnabled check ends the recursion: A
     * disabling its lower list B makes B call back on A, which already matches and stops.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(listAbove != null && listAbove.isEnabled() != enabled) {
            listAbove.setEnabled(enabled);
        }
        if(listBelow != null && listBelow.isEnabled() != enabled) {
            listBelow.setEnabled(enabled);
        }
    }

    /**
     * Preferred size of all laid-out rows, taken from the content pane's layout rather than from
     * the viewport.
     */
    public Dimension getTotalListSize() {
        return contentPane.getPreferredScrollableViewportSize();
    }

    /**
     * Runs on every filter edit. A non-null filter is first stored and applied, moving items
     * between itemList and filteredOutItems via Util, and the view is rebuilt when that changed
     * anything or the bar was hidden. The label shows nothing for 0, "1 item filtered out" for 1
     * and "3 items filtered out" for 3; the text turns red when no items remain. Emptying the
     * field rebuilds, hides the bar and returns focus to the list.
     */
    private void doFilter(String filter) {
        synchronized (getListLock()) {
            if (hasListChangedAfterFilter(filter) || !filterPanel.isVisible()) {
                reArrange();
                int filterCount = filteredOutItems.size();
                filterPanel.setVisible(true);
                if (filterCount == 0) {
                    filterCountLabel.setText("");
                }
                if (filterCount == 1) {
                    filterCountLabel.setText(filterCount + " item filtered out");
                }
                if (filterCount > 1) {
                    filterCountLabel.setText(filterCount + " items filtered out");
                }
                if (itemList.size() == 0) {
                    filterField.setForeground(Color.RED);
                } else {
                    filterField.setForeground(Color.BLUE);
                }
            }
            if (filter.length() == 0) {
                reArrange();
                filterCountLabel.setText("");
                filterPanel.setVisible(false);
                contentPane.requestFocusInWindow();
            }
        }
    }

    /**
     * Returns the live selection list, not a copy; multi-select toggles swap in a new list object,
     * so a held reference can fall behind.
     */
    public List<PanelListItem<? extends PanelList<D>,D>> getSelection() {
        return selectedItems;
    }

    /**
     * Item data in the order of selectedItems, one entry per selected item; empty when nothing is
     * selected.
     */
    public List<D> getSelectedData() {
        List<D> result = new ArrayList<>(selectedItems.size());
        for(PanelListItem<? extends PanelList<D>,D> selectedItem : selectedItems) {
            result.add(selectedItem.getItemData());
        }
        return result;
    }

    public void reArrange() {
        reArrange(false);
    }

    /**
     * Each request is counted; now=true lays out synchronously on the calling thread, otherwise
     * the pass is queued on the event dispatch thread.
     */
    public void reArrange(boolean now) {
        rearrangeCount++;
        if (now) {
            contentPane.reArranger.run();
        } else {
            EventQueue.invokeLater(contentPane.reArranger);
        }
    }

    /**
     * Groupers are sorted and applied in each reArranger pass; the header also receives the
     * selection mouse listener so clicks on it are handled like clicks on items.
     */
    public void addGrouper(final PanelListItemGrouper itemGrouper) {
        itemGroupers.add(itemGrouper);
        PanelListItem item = itemGrouper.getGroupHeader();
        attachToPanelListItem(item);
    }

    /**
     * Stores the new filter text and reports whether applying it moved any item between the shown
     * and hidden lists.
     */
    private boolean hasListChangedAfterFilter(String filterString) {
        if(filterString == null && this.filterString.equals(filterString)) {
            return false;
        }
        this.filterString = filterString;
        return hasListChangedAfterApplyingFilter();
    }

    public String getFilterString() {
        return filterString;
    }

    /**
     * With no filter every hidden item is moved back into itemList and the result is true.
     * Otherwise the predicate keeps items whose toString contains the filter, ignoring case, so
     * "ab" keeps "Cab" but not "Ba"; the empty string keeps every item.
     */
    private boolean hasListChangedAfterApplyingFilter() {
        synchronized (getListLock()) {
            if (filterString == null) {
                itemList.addAll(filteredOutItems);
                filteredOutItems.clear();
                return true;
            } else {
                return Util.haveListsChangedAfterSynch(itemList, filteredOutItems, new Predicate<PanelListItem<? extends PanelList<D>,D>>() {
                    @Override
                    public boolean belongs(PanelListItem<? extends PanelList<D>,D> obj) {
                        return obj.toString().toLowerCase().contains(filterString.toLowerCase());
                    }
                });
            }
        }
    }

    public Object getListLock() {
        return listLock;
    }

    /**
     * Only stores the item; it becomes visible on screen after the next reArrange. Mouse listeners
     * are attached outside the list lock.
     */
    public void addItem(PanelListItem<? extends PanelList<D>,D> item) {
        synchronized (getListLock()) {
            addPanelListItem(item);
            maybeShowNoItemsComponent();
        }
        attachToPanelListItem(item);
    }

    private void attachToPanelListItem(PanelListItem<? extends PanelList<D>,D> item) {
        item.addMouseListener(mouseSelectionAdaptor);
        item.addMouseMotionListener(mouseSelectionAdaptor);
    }

    /**
     * An item added while a filter is active goes straight into filteredOutItems when its text
     * does not contain the filter, ignoring case.
     */
    private void addPanelListItem(PanelListItem<? extends PanelList<D>,D> item) {
        synchronized (getListLock()) {
            if (filterString != null && !item.toString().toLowerCase().contains(filterString.toLowerCase())) {
                filteredOutItems.add(item);
            } else {
                itemList.add(item);
            }
        }
    }

    /**
     * Files all items under one lock hold, checks the no-items view once, then attaches mouse
     * listeners after releasing the lock.
     */
    public void addItems(Iterable<? extends PanelListItem> items) {
        synchronized (getListLock()) {
            for(PanelListItem item : items) {
                addPanelListItem(item);
            }
            maybeShowNoItemsComponent();
        }
        for(PanelListItem item : items) {
            attachToPanelListItem(item);
        }
    }

    /**
     * Removes the item from whichever of the two lists holds it; removing an item not present
     * changes nothing.
     */
    private void removePanelListItem(PanelListItem item) {
        synchronized (getListLock()) {
            itemList.remove(item);
            filteredOutItems.remove(item);
        }
    }

    public void removeItem(PanelListItem item) {
        synchronized (getListLock()) {
            removePanelListItem(item);
            maybeShowNoItemsComponent();
        }
    }

    /**
     * Matches by equals on each item's data across both shown and filtered-out items, collecting
     * matches first so neither list is changed while the combined copy is iterated; every item
     * with equal data is removed.
     */
    public void removeItem(D itemData) {
        synchronized (getListLock()) {
            List<PanelListItem> itemsToRemove = new ArrayList<>(1);
            List<PanelListItem> items = new ArrayList<>(getItemList());
            items.addAll(filteredOutItems);
            for(PanelListItem panelListItem : items) {
                if(panelListItem.getItemData().equals(itemData)) {
                    itemsToRemove.add(panelListItem);
                }
            }
            for(PanelListItem panelListItem : itemsToRemove) {
                removePanelListItem(panelListItem);
            }
            maybeShowNoItemsComponent();
        }
    }

    public void removeAllItems() {
        synchronized (getListLock()) {
            itemList.clear();
            filteredOutItems.clear();
            maybeShowNoItemsComponent();
        }
    }

    public JPanel getNoItemsContainer() {
        return this.noItemsContainer;
    }

    /**
     * Shows the no-items container in place of the scroll pane only when no item passes the filter
     * and the container holds at least one component; the visibility checks make repeated calls
     * cost nothing.
     */
    private void maybeShowNoItemsComponent() {
        synchronized (getListLock()) {
            boolean showNoItems = itemList.size() <= 0 && noItemsContainer.getComponents().length > 0;
            if (showNoItems && !noItemsContainer.isVisible()) {
                noItemsContainer.setVisible(true);
                scrollPane.setVisible(false);
            } else if (!showNoItems && noItemsContainer.isVisible()) {
                noItemsContainer.setVisible(false);
                scrollPane.setVisible(true);
            }
        }
    }

    /**
     * Also counts focus held by the content pane, the filter field or any list above, since
     * requestFocus routes focus to the top of a chain.
     */
    @Override
    public boolean isFocusOwner() {
        return super.isFocusOwner() || contentPane.isFocusOwner() || filterField.isFocusOwner() || (listAbove != null && listAbove.isFocusOwner());
    }

    /**
     * Searches only items that pass the filter and returns the first whose data equals the
     * argument, or null when none does.
     */
    public PanelListItem findItem(D data) {
        synchronized (getListLock()) {
            for(PanelListItem item: itemList) {
                if(item.getItemData().equals(data)) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Returns the live backing list, not a copy; the lock is held only while returning the
     * reference.
     */
    public List<? extends PanelListItem> getItemList() {
        synchronized (getListLock()) {
            return itemList;
        }
    }

    public Map<PanelListItem<? extends PanelList<D>,D>,Integer> getItemMap() {
        synchronized (getListLock()) {
            return itemMap;
        }
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public JLabel getFilterCountLabel() {
        return filterCountLabel;
    }

    public JPanel getFilterPanel() {
        return filterPanel;
    }

    public JTextField getFilterField() {
        return filterField;
    }

    /**
     * Copy-on-write list, so a listener may add or remove listeners while being notified; calls
     * are also made while holding this collection's monitor.
     */
    private final Collection<ListSelectionListener> selectionListeners = new CopyOnWriteArrayList<>();

    private void fireSelectionChanged() {
        synchronized (selectionListeners) {
            for (ListSelectionListener listener : selectionListeners) {
                listener.selectionChanged(this);
            }
        }
    }

    public void addListSelectionListener(ListSelectionListener listSelectionListener) {
        synchronized (selectionListeners) {
            selectionListeners.add(listSelectionListener);
        }
    }

    public void removeListSelectionListener(ListSelectionListener listSelectionListener) {
        synchronized (selectionListeners) {
            selectionListeners.remove(listSelectionListener);
        }
    }

    /**
     * Extends the selection in display order from selectionStart to the target. It needs
     * multi-select and an existing selection. Rows are indexed in the content pane, so headers
     * count in the walk but are skipped. With the anchor at row 2 and the target at row 5, rows 2,
     * 3 and 4 are selected in the loop and toggleSelection then adds row 5; a target at row 1
     * walks downward and selects row 2 before row 1.
     */
    private void selectAllTo(PanelListItem i) {
        if (!multiSelect) {
            return;
        }
        if (selectedItems.size() == 0 || selectionStart == null) {
            return;
        }
        Component components[] = contentPane.getComponents();
        clearSelection();
        int originalItemIndex = Arrays.asList(components).indexOf(selectionStart);
        int thisItemIndex = Arrays.asList(components).indexOf(i);
        int direction = thisItemIndex < originalItemIndex ? -1 : 1;
        for (int j = originalItemIndex; j != thisItemIndex; j += direction) {
            PanelListItem s = components[j] instanceof PanelListItem ? (PanelListItem) components[j] : null; // a group's no-items component is none
            if (s != null && s.isSelectable()) {
                selectedItems.add(s);
                s.setSelected(true);
            }
        }
        toggleSelection(i);
        focusOnItem(i);
    }

    /**
     * Selects the row under a content pane point during a drag. Points above the top go to the
     * list above, shifted by its height: y = -5 over a list 200 high becomes 195. Points below the
     * bottom go to the list below: y = 230 in a list 200 high becomes 30. Without a neighbour the
     * point is clamped into this list.
     */
    private void selectOn(Point p, MouseEvent e) {
        if (!allowMouseDragSelection) {
            return;
        }
        if (p.getX() < 0 || p.getX() > contentPane.getWidth()) {
            return;
        }
        int selectOnY = p.y;
        Component[] components = contentPane.getComponents();
        Component lastComponent = components[components.length - 1];
        int bottomOfList = contentPane.getHeight();
        if (selectOnY < 0) {
            if (listAbove != null && scrollPane.getViewportBorderBounds().getY() == 0) {
                listAbove.selectOn(new Point(0, p.y + listAbove.contentPane.getHeight()), e);
            }

            else {
                selectOnY = 0;
            }
        } else if (selectOnY > bottomOfList) {
            if (listBelow != null) {
                scrollPane.scrollRectToVisible(lastComponent.getBounds());
                listBelow.selectOn(new Point(0, p.y - contentPane.getHeight()), e);
            } else {
                selectOnY = bottomOfList - 1;
            }
        }
        // Scrolls a 1x1 rectangle at the target height into view so dragging past the visible edge
        // scrolls the list.
        mouseScrollRectangle.setBounds(1, selectOnY, 1, 1);
        contentPane.scrollRectToVisible(mouseScrollRectangle);
        Component c = contentPane.getComponentAt(0, selectOnY);
        // Skips headers and no-items components by jumping to their bottom edge: the sum reduces
        // to c.getY() + c.getHeight(), so a point at 45 over a header at 40 that is 20 high moves
        // to 60.
        while (!(c instanceof PanelListItem) && (selectOnY < bottomOfList && selectOnY >= 0)) {
            selectOnY += c.getHeight() - selectOnY + c.getLocation().getY();
            c = contentPane.getComponentAt(0, selectOnY);
        }
        if (c instanceof PanelListItem && ((PanelListItem) c).isSelectable()) {
            updateExclusivityProvider();
            PanelListItem i = (PanelListItem) c;
            // Dragging within the already focused item changes nothing.
            if (i == focusedItem) {
                return;
            }
            if (multiSelect) {
                selectAllTo(i);
            } else {
                clearSelection();
                focusOnItem(i);
                addSelectedItemIfSelectable(i);
                fireSelectionChanged();
            }
        }
    }

    /**
     * Index into itemList, which after a reArranger pass holds ungrouped items first and grouped
     * items after them.
     */
    private void selectItem(int i) {
        synchronized (getListLock()) {
            selectItem((PanelListItem<? extends PanelList<D>,D>) getItemList().get(i));
        }
    }

    public void selectItem(PanelListItem<? extends PanelList<D>,D> panelListItem) {
        toggleSelection(panelListItem);
    }

    /**
     * In multi-select mode a selected item is removed, and a selectable unselected item is marked
     * and the list is rebuilt from itemList so its order matches itemList. In single mode the item
     * replaces the selection unless it is already the first selected item, in which case no event
     * is fired. A null item does nothing.
     */
    private void toggleSelection(PanelListItem<? extends PanelList<D>,D> i) {
        if (i != null) {
            if (multiSelect) {
                if (selectedItems.contains(i)) {
                    selectedItems.remove(i);
                    i.setSelected(false);
                } else if (i.isSelectable()) {
                    i.setSelected(true);
                    rebuildSelectedItems();
                }
            } else {
                if (selectedItems.size() > 0 && selectedItems.get(0) == i) {
                    return;
                }
                clearSelection();
                addSelectedItemIfSelectable(i);
            }
            updateExclusivityProvider();
            fireSelectionChanged();
        }
    }

    /**
     * Rebuilds selectedItems from the selected flags of items in itemList, so filtered-out items
     * are left out.
     */
    private void rebuildSelectedItems() {
        synchronized(getListLock()) {
            List<PanelListItem<? extends PanelList<D>,D>> result = new ArrayList<>();
            for(PanelListItem<? extends PanelList<D>,D> item : itemList) {
                if(item.isSelected()) {
                    result.add(item);
                }
            }
            selectedItems = result;
        }
    }

    private void updateExclusivityProvider() {
        if (exclusivityProvider != null) {
            exclusivityProvider.setExclusive(this, selectedItems);
        }
    }

    private void addSelectedItemIfSelectable(PanelListItem i) {
        if (i.isSelectable()) {
            selectedItems.add(i);
            i.setSelected(true);
        }
    }

    /**
     * Clears flags and repaints each item before emptying the list, so every previously selected
     * row redraws unselected.
     */
    private void clearSelection() {
        for (PanelListItem item : selectedItems) {
            item.setSelected(false);
            item.repaint();
        }
        selectedItems.clear();
    }

    /**
     * Moves the focus mark: the old item loses it and only a selectable item gains it, so an
     * unselectable or null argument leaves no focused item. A non-null item is still scrolled into
     * view and the content pane requests focus.
     */
    public void focusOnItem(PanelListItem i) {
        if (focusedItem != i) {
            if (focusedItem != null) {
                focusedItem.setFocused(false);
            }
            focusedItem = (i != null && i.isSelectable() ? i : null);
        }
        if (focusedItem != null) {
            focusedItem.setFocused(true);
        }
        if (i != null) {
            contentPane.scrollRectToVisible(i.getBounds());
            contentPane.requestFocusInWindow();
        }
    }

    /**
     * Moves focus by offset among visible selectable items in display order and returns the
     * neighbour list that focus moved into, or null. With no focused item, Down (+1) picks index 0
     * and Up (-1) picks the last. With five items and focus on index 4, Down gives 5, so the list
     * below receives 5 - 4 = 1 and this list drops its focus mark. Without a neighbour the index
     * is clamped to the ends.
     */
    private PanelList<D> moveFocus(int offset) {
        Component[] components = contentPane.getComponents();
        List<PanelListItem> selectableVisibleItems = new ArrayList<>();
        for (Component component : components) {
            if (component instanceof PanelListItem) {
                PanelListItem panelListItem = (PanelListItem) component;
                if (panelListItem.isVisible() && panelListItem.isSelectable()) {
                    selectableVisibleItems.add(panelListItem);
                }
            }
        }
        if (selectableVisibleItems.size() > 0) {
            int currentItemNumber = selectableVisibleItems.indexOf(focusedItem);
            int newItemNumber;
            if (currentItemNumber == -1) {
                if (offset > 0) {
                    newItemNumber = offset - 1;
                } else {
                    newItemNumber = selectableVisibleItems.size() + offset;
                }
            } else {
                newItemNumber = currentItemNumber + offset;
            }
            if (listBelow != null && newItemNumber > selectableVisibleItems.size() - 1) {
                listBelow.moveFocus(newItemNumber - (selectableVisibleItems.size() - 1));
                focusOnItem(null);
                return listBelow;
            } else if (listAbove != null && newItemNumber < 0) {
                listAbove.moveFocus(newItemNumber);
                focusOnItem(null);
                return listAbove;
            } else {
                newItemNumber = Math.max(0, Math.min(newItemNumber, selectableVisibleItems.size() - 1));
                focusOnItem(selectableVisibleItems.get(newItemNumber));
            }
        }
        return null;
    }

    /**
     * Routes focus to the list above when there is one, recursing to the top of a chain whose
     * content pane is the only focusable one.
     */
    @Override
    public void requestFocus() {
        (listAbove != null ? listAbove : contentPane).requestFocus();
    }

    @Override
    public boolean requestFocus(boolean temporary) {
        return (listAbove != null ? listAbove : contentPane).requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow() {
        return (listAbove != null ? listAbove : contentPane).requestFocusInWindow();
    }

    /**
     * Scrollable container that holds the displayed rows and carries the key, focus and mouse
     * handling for the list.
     */
    private class PanelListContentPane extends JComponent implements Scrollable {
        private final ComponentUI PANEL_LIST_CONTENT_PANE_UI = new PanelListContentPaneUI();
        /**
         * Scratch collections used only inside a reArranger pass: groupedOutItems holds items
         * taken out of itemList by groupers, groupTemp holds one group's items while it is sorted.
         */
        private Collection<PanelListItem< ? extends PanelList<D>,D>> groupedOutItems = new ArrayList<>();
        private List<PanelListItem> groupTemp = new ArrayList<>();
        private Runnable reArranger;

        public PanelListContentPane() {
            setFocusable(listAbove == null);
            addMouseListener(new MouseAdapter() {
                // A click on empty space sends focus to whichever neighbour holds a selection when
                // this list has none, otherwise to this list.
                @Override
                public void mousePressed(MouseEvent e) {
                    if (!PanelList.this.isEnabled()) {
                        return;
                    }
                    if(selectedItems.size() == 0) {
                        if(listAbove != null && listAbove.selectedItems.size() > 0) {
                            listAbove.requestFocusInWindow();
                        } else if(listBelow != null && listBelow.selectedItems.size() > 0) {
                            listBelow.requestFocusInWindow();
                        } else {
                            PanelList.this.requestFocusInWindow();
                        }
                    } else {
                        PanelList.this.requestFocusInWindow();
                    }
                }
            });
            // Rebuilds the children from scratch. Groupers are sorted and each claims the items it
            // matches from itemList, so an item matched by two groupers shows under the first in
            // sorted order. Groups are sorted, added under their header and striped; unclaimed
            // items follow, sorted and striped. Sort failures are printed and the previous order
            // kept.
            reArranger = new Runnable() {
                @Override
                public void run() {
                    removeAll();
                    try {
                        Collections.sort(itemGroupers);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    synchronized (getListLock()) {
                        for (PanelListItemGrouper grouper : itemGroupers) {
                            boolean foundAnItem = false;
                            groupTemp.clear();
                            Iterator<PanelListItem<? extends PanelList<D>,D>> iterator = itemList.iterator();
                            while (iterator.hasNext()) {
                                PanelListItem<? extends PanelList<D>,D> panelListItem = iterator.next();
                                if (grouper.doesItemMatch(panelListItem)) {
                                    groupTemp.add(panelListItem);
                                    groupedOutItems.add(panelListItem);
                                    iterator.remove();
                                    foundAnItem = true;
                                }
                            }
                            // A header appears when its group has items or the grouper asks always
                            // to be shown; an empty group that is always shown gets its optional
                            // no-items component instead of rows.
                            if (foundAnItem || grouper.shouldAlwaysBeShown()) {
                                add(grouper.getGroupHeader());
                            }
                            if (foundAnItem) {
                                try {
                                    Collections.sort(groupTemp);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                add(grouper.getGroupHeader());
                                boolean even = false;
                                for (PanelListItem panelListItem : groupTemp) {
                                    add(panelListItem);
                                    panelListItem.setAlternateItem(even);
                                    even = !even;
                                }
                            } else if (!grouper.shouldAlwaysBeShown()) {
                                itemList.remove(grouper.getGroupHeader());
                            } else {
                                JComponent c = grouper.getNoItemsComponent(PanelList.this);
                                if (c != null) {
                                    add(c);
                                }
                            }
                        }
                        groupTemp.clear();
                        try {
                            Collections.sort(itemList);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        boolean even = false;
                        for (PanelListItem panelListItem : itemList) {
                            add(panelListItem);
                            panelListItem.setAlternateItem(even);
                            even = !even;
                        }
                        // validateTree is called while holding the AWT tree lock, then revalidate
                        // and repaint refresh the layout on screen.
                        synchronized (getTreeLock()) {
                            validateTree();
                            revalidate();
                        }
                        repaint();
                        // Claimed items are put back so itemList again holds every unfiltered item
                        // before itemMap is rebuilt from it.
                        itemList.addAll(groupedOutItems);
                        groupedOutItems.clear();
                        itemMap.clear();
                        for(PanelListItem<? extends PanelList<D>,D> item : itemList) {
                            // keySet().size() is the number of entries so far, so each item maps
                            // to its position in itemList.
                            itemMap.put(item, itemMap.keySet().size());
                        }
                    }
                    // After each pass the pending count is decremented; if requests remain it is
                    // reset to 1 and a single extra pass is queued.
                    rearrangeCount--;
                    if(rearrangeCount > 0) {
                        rearrangeCount = 1;
                        EventQueue.invokeLater(reArranger);
                    }
                }
            };
            // Selected rows are repainted when focus comes or goes so their look can follow the
            // focus state; a temporary loss keeps the focus mark.
            addFocusListener(new FocusListener() {
                @Override
                public void focusGained(FocusEvent e) {
                    if (focusedItem != null) {
                        focusedItem.setFocused(true);
                    }
                    for (PanelListItem<? extends PanelList<D>,D> selectedItem : selectedItems) {
                        selectedItem.repaint();
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (!e.isTemporary()) {
                        if (focusedItem != null) {
                            focusedItem.setFocused(false);
                        }
                        for (PanelListItem<? extends PanelList<D>,D> selectedItem : selectedItems) {
                            selectedItem.repaint();
                        }
                    }
                }
            });
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    if (!PanelList.this.isEnabled()) {
                        return;
                    }
                    PanelList<D> p;
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_UP:
                            p = moveFocus(-1);
                            break;
                        case KeyEvent.VK_DOWN:
                            p = moveFocus(1);
                            break;
                        case KeyEvent.VK_SPACE:
                            toggleSelection(focusedItem);
                            return;
                        default:
                            filterField.dispatchEvent(e);
                            return;
                    }
                    // After a move, Shift in multi-select extends from the anchor, Control leaves
                    // the selection alone, and otherwise the focused item alone is selected and
                    // becomes the new anchor. When focus left this list, its focus is null, so
                    // this clears the selection here and the same rule is applied in the
                    // neighbour.
                    e.consume();
                    if(multiSelect && e.isShiftDown()) {
                        selectAllTo(focusedItem);
                    } else if(!e.isControlDown()) {
                        clearSelection();
                        selectionStart = focusedItem;
                        toggleSelection(focusedItem);
                    }
                    if(p != null) {
                        if(p.multiSelect && e.isShiftDown()) {
                            p.selectAllTo(p.focusedItem);
                        } else if(!e.isControlDown()) {
                            p.clearSelection();
                            p.toggleSelection(p.focusedItem);
                        }
                    }
                }

                @Override
                public void keyTyped(KeyEvent e) {
                    if (!PanelList.this.isEnabled()) {
                        return;
                    }
                    // These characters have the same numeric values as VK_SPACE, VK_UP and
                    // VK_DOWN, the key codes handled in keyPressed; their typed events are
                    // consumed instead of reaching the filter field.
                    switch (e.getKeyChar()) {
                        case ' ':
                        case '&':
                        case '(':
                            e.consume();
                            break;
                        default:
                            filterField.dispatchEvent(e);
                    }
                }

                @Override
                public void keyReleased(KeyEvent e) {
                    if (!PanelList.this.isEnabled()) {
                        return;
                    }
                    switch (e.getKeyCode()) {
                        case KeyEvent.VK_SPACE:
                        case KeyEvent.VK_UP:
                        case KeyEvent.VK_DOWN:
                            e.consume();
                            break;
                        default:
                            filterField.dispatchEvent(e);
                    }
                }
            });
            // Listener attached to every item and group header; event points are in item
            // coordinates.
            mouseSelectionAdaptor = new MouseEverythingAdapter() {
                private Point oldMouseDraggedPoint = new Point();
                private Point mouseDraggedPoint = new Point();
                private PanelListItem<? extends PanelList<D>,D> lastDraggedItem = null;
                private Component mouseDownComponent;

                @Override
                public void mousePressed(MouseEvent e) {
                    if (!PanelList.this.isEnabled()) {
                        return;
                    }
                    // Remembers the child of the item under the press point so a drag that starts
                    // on one of the item's draggable components does not select.
                    mouseDownComponent = e.getComponent().getComponentAt(e.getPoint());
                    Component c = e.getComponent();
                    if (c instanceof PanelListItem) {
                        PanelListItem panelListItem = (PanelListItem) c;
                        PanelListContentPane.this.requestFocusInWindow();
                        mouseDown = !e.isPopupTrigger();
                        // A press on the item's drag component is not handled here, so dragging a
                        // selected group keeps the selection; mouseReleased handles that click
                        // instead.
                        if (allowMouseDragSelection && !panelListItem.isOnDragComponent(e.getPoint())) {
                            handleMouse(e);
                        }
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    mouseDownComponent = null;
                    if (!PanelList.this.isEnabled()) {
                        return;
                    }
                    Component c = e.getComponent();
                    if (c instanceof PanelListItem) {
                        PanelListItem panelListItem = (PanelListItem) c;
                        if (allowMouseDragSelection && panelListItem.isOnDragComponent(e.getPoint())) {
                            handleMouse(e);
                        }
                        mouseDown = false;
                        if(!allowMouseDragSelection) {
                            handleMouse(e);
                        }
                    }
                }

                // Handles only the left button. A release on an already selected item with drag
                // selection on only moves focus, keeping a multi-selection intact. In multi-select
                // mode the UI's discontiguous modifier keeps the selection, Shift extends from the
                // anchor, and a plain click clears before toggling the clicked item.
                private void handleMouse(MouseEvent e) {
                    if (!SwingUtilities.isLeftMouseButton(e)) {
                        return;
                    }
                    Component c = e.getComponent();
                    if (c instanceof PanelListItem) {
                        PanelListItem<? extends PanelList<D>,D> panelListItem = (PanelListItem<? extends PanelList<D>, D>) c;
                        lastDraggedItem = panelListItem;
                        boolean selected = panelListItem.isSelected();
                        if (panelListItem.isSelectable() || !onlySelectIfSelectable) {
                            if (!mouseDown && selected && allowMouseDragSelection) {
                                focusOnItem(panelListItem);
                                return;
                            }
                            if (multiSelect) {
                                if (((PanelListUI) PanelList.this.getUI()).isDiscontigiousSelectionModifier(e)) {
                                    // discontiguous modifier keeps the current selection
                                } else if (e.isShiftDown()) {
                                    selectAllTo(panelListItem);
                                    return;
                                } else {
                                    clearSelection();
                                }
                            }
                            selectionStart = panelListItem;
                            toggleSelection(panelListItem);
                            focusOnItem(panelListItem);
                        }
                    }
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    if (!PanelList.this.isEnabled()) {
                        return;
                    }
                    if (mouseDown) {
                        Component c = e.getComponent();
                        if (c instanceof PanelListItem) {
                            PanelListItem panelListItem = (PanelListItem) c;
                            if (!allowMouseDragSelection || !panelListItem.isOnDragComponent(e.getPoint())) {
                                if (!onlySelectIfSelectable || panelListItem.isSelectable()) {
                                    mouseDraggedPoint.setLocation(panelListItem.getLocation());
                                    mouseDraggedPoint.translate(e.getX(), e.getY());
                                    Component draggedComponent = contentPane.getComponentAt(mouseDraggedPoint);
                                    if (draggedComponent instanceof PanelListItem && !panelListItem.getDraggableComponents().contains(mouseDownComponent)) {
                                        PanelListItem<? extends PanelList<D>,D> mouseDraggedComponent = (PanelListItem<? extends PanelList<D>, D>) draggedComponent;
                                        // Each row is processed once while the pointer stays on
                                        // it, and the stored point stops repeats of the same
                                        // position.
                                        if (lastDraggedItem == mouseDraggedComponent) {
                                            return;
                                        }
                                        lastDraggedItem = mouseDraggedComponent;
                                        if (!oldMouseDraggedPoint.equals(mouseDraggedPoint)) {
                                            oldMouseDraggedPoint.setLocation(mouseDraggedPoint);
                                            if(((PanelListUI) PanelList.this.getUI()).isDiscontigiousSelectionModifier(e)) {
                                                toggleSelection(mouseDraggedComponent);
                                            } else {
                                                PanelList.this.selectOn(mouseDraggedPoint, e);
                                            }
                                        }
                                    } else if (draggedComponent == null) {
                                        PanelList.this.selectOn(mouseDraggedPoint, e);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            updateUI();
            // Rows are stacked vertically in the order the reArranger adds them.
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        }

        @Override
        public void updateUI() {
            setUI(PANEL_LIST_CONTENT_PANE_UI);
        }

        private class PanelListContentPaneUI extends ComponentUI {
            @Override
            public void installUI(JComponent c) {
                PanelListContentPane.this.setOpaque(false);
            }
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getLayout().preferredLayoutSize(this);
        }

        /**
         * Vertical scrolling moves by one item height (20 by default); horizontal unit scrolling
         * is 0.
         */
        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            if (orientation == SwingConstants.VERTICAL) {
                return itemHeight;
            } else {
                return 0;
            }
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            if (orientation == SwingConstants.VERTICAL) {
                return visibleRect.height;
            } else if (orientation == SwingConstants.HORIZONTAL) {
                return visibleRect.width;
            } else {
                return 0;
            }
        }

        /**
         * Always matches the viewport width, so rows stretch across and no horizontal scrolling
         * occurs.
         */
        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        /**
         * Stretches to the viewport height only when the viewport is taller than the rows, so a
         * short list fills the visible area and a long one scrolls.
         */
        @Override
        public boolean getScrollableTracksViewportHeight() {
            Component parent = getParent();
            return parent instanceof JViewport && (parent.getHeight() > getPreferredSize().height);
        }
    }
}
