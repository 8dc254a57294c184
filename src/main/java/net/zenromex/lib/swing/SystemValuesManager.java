package net.zenromex.lib.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;

import net.zenromex.lib.OS;
import net.zenromex.lib.Util;

/**
 * Caches selected UIManager defaults in static fields. It refreshes them on any defaults or look
 * and feel change and then reapplies them through every registered UIUpdater.
 */
public class SystemValuesManager {

    /** Singleton of itself. */
    private static SystemValuesManager singleton;

    /**
     * The border used for a 3D object (usually a button). Used to create standard components in the OS look.
     */
    private static Border threeDObjectBorder;

    /**
     * The background color of a 3D object (usually a button). Used to create standard components in the OS look.
     */
    private static Color threeDObjectBackColor;

    /**
     * The shadow color for a button - not usually used. Used to create standard components in the OS look.
     */
    private static Color threeDObjectShadowColor;

    /**
     * The list background color - applies to lists and text-boxes. Used to create standard components in the OS look.
     */
    private static Color listBackgroundColor;

    /**
     * The list forground color - applies to lists and text-boxes. Used to create standard components in the OS look.
     */
    private static Color listForegroundColor;

    /**
     * The list selection background color - applies to lists and text-boxes. Used to create standard components in the OS look.
     */
    private static Color listSelectionBackgroundColor;

    /**
     * The list selection foreground color - applies to lists and text-boxes. Used to create standard components in the OS look.
     */
    private static Color listSelectionForegroundColor;

    /**
     * The background color of a text area. Used to create JTextAreas in the OS look.
     */
    private static Color textAreaBackgroundColor;

    /**
     * The border around cells that are focused in lists and tables.
     */
    private static Border listFocusCellHighlightBorder;

    /**
     * The border class generally used around lists and tables.
     */
    private static Border listBorder;

    /**
     * The font for list components such as lists and tables.
     */
    private static Font listFont;

    private static Font menuFont;
    private static Font menuItemFont;
    private static Runnable menuCommandSound;

    /**
     * Each value softly refers to its own key. The key therefore stays softly reachable and the
     * entry lasts until the collector clears soft references, not merely until other references
     * drop. Anonymous updaters hold their component, so the component lives as long as the entry.
     */
    private static Map<UIUpdater, Reference<UIUpdater>> uiUpdaters = new WeakHashMap<UIUpdater, Reference<UIUpdater>>();

    private SystemValuesManager() {
        // Values are filled before the listeners are registered, so the getters are never empty
        // once construction finishes.
        updateValues();

        PropertyChangeListener listener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateValues();
                updateUIs();
            }
        };
        // A change to any single default re-reads every value and reruns every updater.
        UIManager.getDefaults().addPropertyChangeListener(listener);
        UIManager.addPropertyChangeListener(listener); // a look and feel swap changes no single default

    }

    public static SystemValuesManager getSystemValuesManager() {
        // Created lazily on the first call. This is also when listening to UIManager begins.
        if (singleton == null) {
            singleton = new SystemValuesManager();
        }
        return singleton;
    }

    /**
     * Adds a component to the list of UI updaters (setBackground and setForeground), using Colors corresponding to 3D objects
     * such as buttons (non-input controls).
     *
     * @param component
     *        The component to keep updated.
     */
    public void addUnEditableComponent(final Component component) {
        // The updater keeps a strong reference to the component. It runs once immediately and
        // again after each change.
        addCustomUIUpdater(new UIUpdater() {
            public void updateUI(SystemValuesManager systemValuesManager) {
                component.setBackground(systemValuesManager.getThreeDObjectBackColor());
                // TODO this should be the window foreground
                component.setForeground(systemValuesManager.getListForegroundColor());
            }
        });
    }

    /**
     * Adds a component to the list of UI updaters (setBackground and setForeground), using Colors corresponding to JTextFields
     * or JLists (input controls).
     *
     * @param component
     *        The component to keep updated.
     */
    public void addEditableComponent(final Component component) {
        addCustomUIUpdater(new UIUpdater() {
            public void updateUI(SystemValuesManager systemValuesManager) {
                component.setBackground(systemValuesManager.getListBackgroundColor());
                component.setForeground(systemValuesManager.getListForegroundColor());
            }
        });
    }

    /**
     * Adds a Menu to the list of UI updaters, setting its font.
     *
     * @param menu
     *        The Menu to add.
     */
    public void addMenu(final Menu menu) {
        addCustomUIUpdater(new UIUpdater() {
            public void updateUI(SystemValuesManager systemValuesManager) {
                menu.setFont(systemValuesManager.getMenuFont());
            }
        });
    }

    /**
     * Adds a MenuItem to the list of UI updaters, setting its font. The MenuItem can be bolded by specifying as the default
     * value.
     *
     * @param menuItem
     *        The MenuItem to add.
     * @param isDefault
     *        An MenuItem indicated as the default bolds its font.
     */
    public void addMenuItem(final MenuItem menuItem, final boolean isDefault) {
        addCustomUIUpdater(new UIUpdater() {
            public void updateUI(SystemValuesManager systemValuesManager) {
                if (isDefault) {
                    // Bold is derived again from the current menu item font on each update, so it
                    // follows font changes.
                    menuItem.setFont(systemValuesManager.getMenuItemFont().deriveFont(Font.BOLD));
                } else {
                    menuItem.setFont(systemValuesManager.getMenuItemFont());
                }
            }
        });
    }

    /**
     * Adds a class to the list of UI updaters that should be triggered when system look and feel is changed. When the
     * parameter is garbage collected, it will stop getting notifications of UI Updates.
     *
     * @param uiUpdater
     *        The {@link UIUpdater} to trigger on changes to the OS or platform look.
     */
    public void addCustomUIUpdater(UIUpdater uiUpdater) {
        // Applied at once so the target matches current values before any change event. Adding the
        // same updater again replaces its entry and applies it again.
        uiUpdater.updateUI(singleton);
        uiUpdaters.put(uiUpdater, new SoftReference<UIUpdater>(uiUpdater));
    }

    private void updateValues() {
        // Each cast throws ClassCastException if a look and feel stores another type under the
        // key. A missing key leaves the field null.
        threeDObjectBorder = (Border)UIManager.getDefaults().get("Button.border");
        threeDObjectBackColor = (Color)UIManager.getDefaults().get("Button.background");
        threeDObjectShadowColor = (Color)UIManager.getDefaults().get("Button.shadow");

        listFont = (Font)UIManager.getDefaults().get("List.font");
        listBackgroundColor = (Color)UIManager.getDefaults().get("List.background");
        listForegroundColor = (Color)UIManager.getDefaults().get("List.foreground");
        listSelectionBackgroundColor = (Color)UIManager.getDefaults().get("List.selectionBackground");
        listSelectionForegroundColor = (Color)UIManager.getDefaults().get("List.selectionForeground");
        textAreaBackgroundColor = (Color)UIManager.getDefaults().get("TextArea.background");
        listFocusCellHighlightBorder = (Border)UIManager.getDefaults().get("List.focusCellHighlightBorder");
        listBorder = (Border)UIManager.getDefaults().get("ScrollPane.border");

        menuFont = (Font)UIManager.getDefaults().get("Menu.font");
        menuItemFont = (Font)UIManager.getDefaults().get("MenuItem.font");
        // This default names a desktop property rather than holding the sound. Only a Runnable
        // value is kept, and anything else becomes null.
        String menuCommandSoundProperty = (String)UIManager.getDefaults().get("MenuItem.commandSound");
        if (menuCommandSoundProperty == null) {
            menuCommandSound = null;
        } else {
            Object sound = Toolkit.getDefaultToolkit().getDesktopProperty(menuCommandSoundProperty);
            menuCommandSound = sound instanceof Runnable ? (Runnable)sound : null;
        }
    }

    private void updateUIs() {
        // Iterates over a snapshot, so an updater that registers another updater does not alter
        // the map during the pass.
        for (UIUpdater uiUpdater : getUiUpdaters()) {
            uiUpdater.updateUI(this);
        }
    }

    private Iterable<UIUpdater> getUiUpdaters() {
        Collection<Reference<UIUpdater>> values = uiUpdaters.values();
        // Updaters already cleared by the collector are skipped.
        Collection<UIUpdater> result = new ArrayList<UIUpdater>(values.size());

        for (Reference<UIUpdater> value : values) {
            UIUpdater listener = value.get();
            if (listener != null) {
                result.add(listener);
            }
        }

        return result;
    }

    public static void playMenuCommandSound() {
    }

    public Border getThreeDObjectBorder() {
        return threeDObjectBorder;
    }

    public Color getThreeDObjectBackColor() {
        return threeDObjectBackColor;
    }

    public Color getThreeDObjectShadowColor() {
        return threeDObjectShadowColor;
    }

    public Color getListBackgroundColor() {
        return listBackgroundColor;
    }

    public Color getListForegroundColor() {
        return listForegroundColor;
    }

    public Color getListSelectionBackgroundColor() {
        return listSelectionBackgroundColor;
    }

    public Color getListSelectionForegroundColor() {
        return listSelectionForegroundColor;
    }

    public Color getTextAreaBackgroundColor() {
        return textAreaBackgroundColor;
    }

    public Border getListFocusCellHighlightBorder() {
        return listFocusCellHighlightBorder;
    }

    public Border getListBorder() {
        return listBorder;
    }

    public Font getListFont() {
        return listFont;
    }

    /**
     * Private because only the menu updaters in this class read these fonts.
     */
    private Font getMenuFont() {
        return menuFont;
    }

    private Font getMenuItemFont() {
        return menuItemFont;
    }

    public Runnable getMenuCommandSound() {
        return menuCommandSound;
    }

    /**
     * Instance accessor for the static singleton.
     */
    public SystemValuesManager getSingleton() {
        return singleton;
    }

    /**
     * Returns the appropriate frame margins for each platform.
     *
     * @return Platform appropriate margins for the higher level frames.
     */
    public static Insets getPlatformWindowMargins() {
        if (Util.CURRENT_OS == OS.MAC) {
            // The order is top, left, bottom, right. On Mac the sides extend one pixel outward;
            // elsewhere every edge gets 5 pixels.
            return new Insets(0, -1, 0, -1);
        } else {
            return new Insets(5, 5, 5, 5);
        }
    }

    /**
     * Prints all UI defaults to standard output.
     *
     * @param args
     *        Unused.
     */
    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        // Prints every key=value pair of the current defaults, which shows the key names read in
        // updateValues.
        UIDefaults defaults = UIManager.getDefaults();
        Enumeration keys = defaults.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            System.out.println(key.toString() + "=" + defaults.get(key));
        }
    }

    /**
     * Callback notified when the system look and feel changes.
     */
    public interface UIUpdater {

        /**
         * Method to update the component's UI, given the current settings of the systemValuesManager.
         *
         * @param systemValuesManager
         *        The manager holding the current values.
         */
        public void updateUI(SystemValuesManager systemValuesManager);
    }
}
